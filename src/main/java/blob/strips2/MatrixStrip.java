/*
 * Matrix strip: an input strip with the preamp, post-fader and sub-strip sections removed, a meter
 * bus slot, a plain filter and a matrix label.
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
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.strip4.ChannelNameSection;
import blob.strip4.ChannelStripBuilder;
import blob.strip4.MeterSection;
import blob.send.ChannelSend;
import blob.session3.SessionModel;

public final class MatrixStrip extends ChannelStrip {

	/**
	 * After the base build, it marks the channel state active and attaches a fresh ChannelSend,
	 * the same as StereoStrip does.
	 */
	@Override
	public final ProcessorModule build() {
		ProcessorModule view = super.build();
		view.channelState.active = true;
		view.sendBus = new ChannelSend();
		return view;
	}

	@Override
	public final ChannelSection createSettings() {
		String label = "Mtx " + SerialHelper.pad2(index + 1);
		return new ChannelNameSection(this, label);
	}

	@Override
	public final PreFilterSection createPreampSource() {
		return null;
	}

	@Override
	public final EqualizerBase createPostFader() {
		return null;
	}

	@Override
	public final Gate createSubStrip() {
		return null;
	}

	@Override
	public final EqualizerModel createBusSlot() {
		return new MeterSection(this);
	}

	/**
	 * Built without the fixed-layout and send-routing flags that ChannelStrip sets on its filter.
	 */
	@Override
	public final TrackBuilder<?> createFilter() {
		return new ChannelStripBuilder(this, 0);
	}

	public MatrixStrip(final StripBuilder<SessionModel> builder, final Bus bus,
			Dispatcher helper, Mapper<InstructionDecoder, blob.strips4.ChannelStrip<?>> parent) {
		super(builder, bus, helper, parent);
	}
}
