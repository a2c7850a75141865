/*
 * Stereo input strip: builds like an input strip, then marks the channel active and attaches a new
 * send, with an ST label and its own preamp flags.
 */
package blob.strips2;

import blob.strips4.StripBuilder;
import blob.siseries.InstructionDecoder;
import blob.routing21.Dispatcher;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.PreFilterSection;
import blob.format.SerialHelper;
import blob.util2.Supplier.Mapper;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.strip4.ChannelNameSection;
import blob.strip4.StripSection;
import blob.send.ChannelSend;
import blob.session3.SessionModel;

public final class StereoStrip extends ChannelStrip {

	/**
	 * The extra steps run on the module that the base build returns.
	 */
	@Override
	public final ProcessorModule build() {
		ProcessorModule strip = super.build();
		strip.channelState.active = true;
		strip.sendBus = new ChannelSend();
		return strip;
	}

	@Override
	public final ChannelSection createSettings() {
		String label = "ST " + SerialHelper.pad2(index + 1);
		return new ChannelNameSection(this, label);
	}

	/**
	 * Uses flags false, true, where the input strip uses true, true.
	 */
	@Override
	public final PreFilterSection createPreampSource() {
		return new StripSection(this, false, true).build();
	}

	public StereoStrip(final StripBuilder<SessionModel> builder, final Bus bus,
			Dispatcher helper, Mapper<InstructionDecoder, blob.strips4.ChannelStrip<?>> parent) {
		super(builder, bus, helper, parent);
	}
}
