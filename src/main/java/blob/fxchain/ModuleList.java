/*
 * Builds and indexes the whole effect rack: FX slots first, then UltraFX slots, then dynamics
 * slots, all in one modules array sharing one parameter pool. The global level preference is
 * created and registered before the FX slots, because each FX slot receives it. Start indices into
 * the pool step by slotSize for each FX or UltraFX slot and by 18 for each dynamics slot. Three
 * sublist views of the effect list serve the FX, UltraFX and DynFX pages under codes 0, 1 and 2.
 */
package blob.fxchain;

import blob.binding.Effect;
import blob.binding.EffectRack;
import blob.codes.ZeroCodes;
import blob.avantis2.BaseConsole;
import blob.effects17.DelayPanel;
import blob.ahnet.AhnetProtocol;
import blob.dungeon.state.DungeonState;
import blob.d5.Holder;
import blob.pref.PrefFactory;
import blob.avantis.AvantisProtocolFactory;
import blob.command.AhnetBaseCommand;
import blob.command.AhnetSendMessageCommand;
import blob.rack3.ChannelState;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

/** All effect slots in order: FX slots, UltraFX slots, then dynamics slots. */
public class ModuleList extends EffectRack<ChannelBase>
{
	public final int slotCount;
	public final int slotSize;

	public ModuleList(final BaseConsole host, final int fxSlotCount, final int dynSlotCount, final int ultraSlotCount, final int slotSize) {
		this.slotSize = slotSize;
		// slotCount leaves out the dynamics slots, so getCount reports only FX plus UltraFX slots.
		slotCount = fxSlotCount + ultraSlotCount;
		final int nSlots= slotCount + dynSlotCount;
		initEffects(nSlots);
		modules= new ChannelBase[nSlots];
		// Example: 8 FX slots, 2 UltraFX slots, 4 dynamics slots and a slotSize of 40 give 320 +
		// 80 + 72 = 472 parameters.
		params= EffectRack.createParams(slotSize * fxSlotCount + (ultraSlotCount * slotSize + dynSlotCount * 18));
		final AvantisProtocolFactory protocolFactory= host.dataStore.get(AvantisProtocolFactory.class);
		final DungeonState global = protocolFactory.createInfoNode();
		final PrefFactory source = host.dataSource;
		final Slot level = globalLevel = source.scopedFloatPref(global.describe(4096), 0f, new DelayPanel.TimeParam("Global"));
		host.scheduler.put(level);
		for (int i1 = 0; i1 < fxSlotCount; i1++) {
			// For FX and UltraFX slots the effect type argument equals the module index, while
			// slotIndex counts within each kind.
			final AhnetProtocol resource = (AhnetProtocol) protocolFactory.createIntNode(i1);
			modules[i1] = createChannel(resource, i1, i1, host, globalLevel);
		}
		for (int i1 = 0; i1 < ultraSlotCount; i1++) {
			final int moduleIndex = fxSlotCount + i1;
			final AhnetSendMessageCommand slot = protocolFactory.getOptionInfo(i1);
			modules[moduleIndex] = createSendChannel(slot, moduleIndex, i1, host);
		}
		// All dynamics slots share this one equalizer node.
		final ZeroCodes module = protocolFactory.newEqualizerNode();
		for (int i2 = 0; i2 < dynSlotCount; i2++) {
			final int moduleIndex = i2 + slotCount;
			final AhnetBaseCommand descriptor = protocolFactory.newLabelNode(i2);
			modules[moduleIndex] = new ConfigurableChannel(this, moduleIndex, i2, descriptor, module, host);
		}
		// The sublists are views backed by effects: replacing an entry shows through them, but a
		// change in the size of effects makes them fail.
		final ArrayList<Effect<?>> list = effects;
		fxSlots = list.subList(0, fxSlotCount);
		ultraSlots = list.subList(fxSlotCount, slotCount);
		this.dynSlots = list.subList(slotCount, nSlots);
	}

	public ChannelBase createChannel(final AhnetProtocol resource, final int effectType, final int slotIndex, final BaseConsole host, final Slot globalLevel) {
		// Every FX slot gets 37 parameters, whatever slotSize is.
		return new MultiSlotModule(this, effectType, slotIndex, resource, host, 37, globalLevel);
	}

	public ChannelBase createSendChannel(final AhnetSendMessageCommand slot, final int effectType, final int slotIndex, final BaseConsole host) {
		return new ExtendedModule(this, effectType, slotIndex, slot, host);
	}

	@Override public final int getStartIndex(final int slotType) {
		// With the example above, slot 3 starts at 120, and slot 11, the second dynamics slot,
		// starts at (11 - 10) * 18 + 400 = 418.
		return slotType < slotCount ? slotSize * slotType : (slotType - slotCount) * 18 + slotSize * slotCount;
	}

	@Override public final int getCount() {
		return slotCount;
	}

	/**
	 * FX is always listed, while UltraFX and DynFX appear only when they have slots.
	 */
	@Override public final ArrayList getSecondaryList() {
		final ArrayList range = new ArrayList<>(3);
		range.add(Holder.withCode(0, "FX"));
		if (!ultraSlots.isEmpty()) range.add(Holder.withCode(1, "UltraFX"));
		if (!dynSlots.isEmpty()) range.add(Holder.withCode(2, "DynFX"));
		return range;
	}

	/**
	 * Dynamics slots get a new ChannelState instead of the base lookup.
	 */
	@Override public final ChannelState getSlotInfo(final int slotType, final int I) {
		if (slotType < slotCount) return super.getSlotInfo(slotType, I);
		return new ChannelState(slotType);
	}

	/**
	 * Unknown codes return a new empty list, not null.
	 */
	@Override public final List<Effect<?>> getEffectList(final int num) {
		if (num == 1) return ultraSlots;
		if (num == 2) return dynSlots;
		if (num == 0) return fxSlots;
		return new ArrayList<>(0);
	}

	public final List<Effect<?>> fxSlots;
	public final List<Effect<?>> ultraSlots;
	public final List<Effect<?>> dynSlots;
	/** The shared global FX level, handed to every FX slot. */
	public Slot globalLevel;

	/**
	 * Passes on the stored globalLevel, which the constructor sets before creating any FX slot.
	 */
	public ChannelBase createChannel(final AhnetProtocol resource, final int effectType, final int slotIndex, final BaseConsole host) {
		return createChannel(resource, effectType, slotIndex, host, globalLevel);
	}
}
