package blob.compressor2;

import blob.binding2.BindableSetting;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.e4.Pair2;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.socket.DeviceStrings;

/**
 * Channel link of a CompressorModel strip. The console keeps the link as the partner's channel
 * text (sourceName, the text getModeText gives plus a dot) and a link mode, 0 when unlinked; the
 * LINKED switch is a LinkToggle over the mode. A change of either value is passed on to the
 * switch's listeners once the mixer is connected, as the pair createPipeline gives may change
 * with it.
 */
public final class ChainedBand extends BindableSetting implements Callback {

	public final CompressorModel strip;
	public final String prefix;
	public Slot<String> sourceName;
	public Slot<Integer> linkMode;
	public boolean active;

	public ChainedBand(CompressorModel strip, String prefix) {
		this.strip = strip;
		this.prefix = prefix;
	}

	/**
	 * Channel text of a module: its bus text with its index within the bus, then a dot.
	 */
	public final String textOf(ProcessorModule module) {
		int index = module.channelState.index;
		Bus bus = strip.session.model.findBusAt(index);
		return DeviceStrings.formatMode(index - bus.offset, bus) + ".";
	}

	/**
	 * The module that sourceName names; null for empty text, an unknown text or this strip.
	 */
	public final ProcessorModule findPartner() {
		String name = sourceName.get();
		if (name == null || name.isEmpty() || name.equals(prefix)) return null;
		for (ProcessorModule module : strip.session.channels) {
			if (name.equals(textOf(module))) return module;
		}
		return null;
	}

	/**
	 * Names the channel after this one as the partner when none is named; the last channel gets
	 * none.
	 */
	public final void namePartner(Object origin) {
		String name = sourceName.get();
		if (name != null && !name.isEmpty()) return;
		MixerBase<?> mixer = strip.session;
		int next = strip.output.channelState.index + 1;
		if (next < mixer.channels.length) sourceName.set(textOf(mixer.channels[next]), origin);
	}

	@Override
	public final void onValueChanged(Object value, Object origin) {
		if (active) enabled.notifyChanged(origin);
	}

	@Override
	public final void onReconnect() {
		active = true;
	}

	@Override
	public final Pair2<ProcessorModule, ProcessorModule> createPipeline() {
		ProcessorModule partner = findPartner();
		return partner == null ? null : new Pair2<>(strip.output, partner);
	}
}
