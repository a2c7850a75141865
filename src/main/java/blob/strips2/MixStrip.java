/*
 * Mix strip: keeps the input strip's dynamics, pan and filter but drops the post-fader and
 * sub-strip sections, and adds a meter bus slot and a preamp source built with both flags false.
 * The class is not final; the group's mono and LR strips extend it and inherit its final onBuilt
 * and bus slot.
 */
package blob.strips2;

import blob.strips4.StripBuilder;
import blob.siseries.InstructionDecoder;
import blob.routing21.Dispatcher;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Gate;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.format.SerialHelper;
import blob.util2.Supplier.Mapper;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.strip4.ChannelNameSection;
import blob.strip4.EnabledListener;
import blob.strip4.MeterSection;
import blob.strip4.StripSection;
import blob.session3.SessionModel;

public class MixStrip extends ChannelStrip {

	/**
	 * Not final, so MonoStrip and LeftRightStrip replace this label.
	 */
	@Override
	public ChannelSection createSettings() {
		String label = "Mix " + SerialHelper.pad2(index + 1);
		return new ChannelNameSection(this, label);
	}

	@Override
	public final void onBuilt(ProcessorModule strip) {
		// The base step runs first so the output bus is already cleared; the listener is attached
		// only when getOwner() returns a value.
		super.onBuilt(strip);
		if (delegate.getOwner() != null)
			new EnabledListener(this, strip, session);
	}

	/**
	 * Input strips pass true, true here, and stereo strips pass false, true.
	 */
	@Override
	public PreFilterSection createPreampSource() {
		return new StripSection(this, false, false).build();
	}

	@Override
	public final EqualizerBase createPostFader() {
		return null;
	}

	@Override
	public final EqualizerModel createBusSlot() {
		return new MeterSection(this);
	}

	@Override
	public final Gate createSubStrip() {
		return null;
	}

	public MixStrip(final StripBuilder<SessionModel> builder, Bus bus,
			Dispatcher helper, Mapper<InstructionDecoder, blob.strips4.ChannelStrip<?>> parent) {
		super(builder, bus, helper, parent);
	}
}
