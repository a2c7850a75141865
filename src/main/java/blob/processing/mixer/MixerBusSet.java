/*
 * Builds one processor chain per FX slot over two buses, all sharing one registered global gain
 * parameter. Slots of fxReturnBus come first as ProcessorFactory chains, then those of leftBus as
 * UltraMixerFactory chains with mode 1. connectBuses wires each chain's two default sends to a
 * channel's input and send buses. The effects list is split at fxReturnBus's count into fxInputs
 * and ultraFxInputs, which getEffectList serves for categories 0 and 1.
 */
package blob.processing.mixer;

import blob.mixer20.Bus;
import blob.chains2.ProcessorChain;
import blob.console3.AddressBook;
import blob.effects17.DelayPanel;
import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.send.ChannelSend;
import blob.compressorconsole.CompressorDeviceFactory;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.param2.FloatParam;
import blob.dispatch2.Registry;
import blob.rack3.ChannelState;
import blob.layout.ConsoleLayout;

import java.util.ArrayList;
import java.util.List;

public final class MixerBusSet extends EffectRack<ProcessorChain>
{
	public final List<Effect<?>> fxInputs;
	public final List<Effect<?>> ultraFxInputs;
	/** The one global gain parameter that every module shares. */
	public final FloatParam globalGain;

	public MixerBusSet(CompressorDeviceFactory factory, AddressBook config)
	{
		Bus normalBus = ((ConsoleLayout) factory.model).fxReturnBus;
		Bus ultraBus = ((ConsoleLayout) factory.model).leftBus;
		int inputCount = normalBus.count + ultraBus.count;
		this.initEffects(inputCount);
		// Eight parameters per chain: with 4 normal and 4 ultra slots this allocates 32.
		int ps = inputCount * 8;
		this.params = EffectRack.createParams(ps);
		Registry registry = factory.registry;
		FloatParam gain = new FloatParam(registry, config.getMuteGroupAddress(), 100F, new DelayPanel.TimeParam("Global"), 2);
		this.globalGain = gain;
		factory.registry.put(gain);
		int index = 0;
		this.modules = new ProcessorChain[inputCount];

		for (int i = 0; i < normalBus.count; i++)
		{
			this.modules[index] = new ProcessorFactory(this, index, i, factory, config, globalGain, normalBus);
			++index;
		}
		// Index of the first ultra chain, equal to the normal bus count; connectBuses uses it to
		// reach the ultra chains.
		int offset = index;
		for (int i = 0; i < ultraBus.count; i++)
		{
			UltraMixerFactory f = new UltraMixerFactory(this, index, i, factory, config, globalGain, ultraBus);
			f.mode = 1;
			this.modules[index] = f;
			++index;
		}
		this.connectBuses(MixerBase.channelsInRange(normalBus, factory.channels), 0);
		this.connectBuses(MixerBase.channelsInRange(ultraBus, factory.channels), offset);
		ArrayList effects = this.effects;
		// Both lists are subList views over effects in chain order: normal entries first, ultra
		// entries after.
		this.fxInputs = effects.subList(0, normalBus.count);
		offset = normalBus.count;
		this.ultraFxInputs = effects.subList(offset, ultraBus.count + offset);
	}

	public final void connectBuses(List<ProcessorModule> busSources, int index)
	{
		for (int i = 0; i < busSources.size(); ++i)
		{
			ProcessorModule source = busSources.get(i);
			// Source i feeds chain index + i, so busSources must hold no more entries than there
			// are chains from index onward.
			ChannelSend[] inputs = this.modules[i + index].defaults;
			inputs[0] = source.inputBus;
			inputs[1] = source.sendBus;
		}
	}

	@Override
	public final ChannelState getSlotInfo(int index, int cat)
	{
		// cat is not used; the info carries the chain's first two parameters and the two sends set
		// by connectBuses.
		ChannelState info = new ChannelState(index);
		EffectModule module = this.modules[index];
		info.slotA = module.params[0];
		info.slotB = module.params[1];
		info.slotC = module.defaults[0];
		info.slotD = module.defaults[1];
		return info;
	}

	@Override
	public final int getStartIndex(int category)
	{
		return category * 8;
	}

	@Override
	public final ArrayList getSecondaryList()
	{
		ArrayList list = new ArrayList(3);
		list.add(Holder.withCode(0, "FX"));
		// The UltraFX category is offered only when the left bus has slots.
		if (!this.ultraFxInputs.isEmpty())
		{
			list.add(Holder.withCode(1, "UltraFX"));
		}
		return list;
	}

	@Override
	public final List<Effect<?>> getEffectList(int index)
	{
		if (index == 1)
		{
			return this.ultraFxInputs;
		}
		if (index == 0)
		{
			return this.fxInputs;
		}
		// Any other category yields an empty list.
		return new ArrayList<>(0);
	}
}
