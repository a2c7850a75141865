/*
 * Input channel strip: each create method hands the base view one section of the strip, and the
 * mix, matrix and stereo strips subclass it, overriding single sections. Some choices read shared
 * state such as the builder's type, the mixer's hold curve and the delegate's filter.
 */
package blob.strips2;

import blob.strips4.StripBuilder;
import blob.dca2.RemoteView;
import blob.siseries.InstructionDecoder;
import blob.routing21.Dispatcher;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Gate;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer3.Equalizer;
import blob.format.SerialHelper;
import blob.util2.Supplier.Mapper;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.strip4.ChannelGroup;
import blob.strip4.ChannelNameSection;
import blob.strip4.ChannelStripBuilder;
import blob.strip4.FaderSection;
import blob.strip4.LevelSection;
import blob.strip4.StripSection;
import blob.strip4.ToggleSection;
import blob.session3.SessionModel;
import blob.binding7.Slot;
import blob.view2.ViewBase;

public class ChannelStrip extends
		ViewBase<SessionModel, InstructionDecoder>{

	/**
	 * Also backs createPostFader, so a subclass that overrides only this method changes the
	 * post-fader section too.
	 */
	public Gate createSubStrip() {
		return new LevelSection<ChannelStrip>(this).build();
	}

	@Override
	public final ProcessorModule createOutput() {
		return new ProcessorModule.BasicModule(session.connection.eventBus);
	}

	/**
	 * Clears the output bus of the built module.
	 */
	@Override
	public void onBuilt(ProcessorModule view) {
		view.outputBus = null;
	}

	@Override
	public final Compressor createDynamics() {
		return new FaderSection(this).build();
	}

	@Override
	public EqualizerBase createPostFader() {
		return createSubStrip();
	}

	@Override
	public EqualizerModel createBusSlot() {
		return null;
	}

	@Override
	public DelaySection createDelay() {
		return new ToggleSection(this, mixer.holdCurve);
	}

	/**
	 * The label is one-based: index 0 builds it from 1, and index 15 from 16.
	 */
	@Override
	public ChannelSection createSettings() {
		String label = "CH " + SerialHelper.pad2(index + 1);
		return new ChannelNameSection(this, label);
	}

	/**
	 * Unlike the matrix and group strips, the input filter is marked fixed-layout and routes
	 * sends.
	 */
	@Override
	public TrackBuilder<?> createFilter() {
		ChannelStripBuilder filter = new ChannelStripBuilder(this, 0);
		filter.fixedLayout = true;
		filter.routeSends = true;
		return filter;
	}

	/**
	 * The builder must be a StripFactory or the cast throws; the flag passed on tells whether it
	 * is also a RemoteView.
	 */
	@Override
	public final Equalizer createPan() {
		StripFactory factory = (StripFactory) builder;
		boolean b = factory instanceof RemoteView;
		return new ChannelGroup(this, b);
	}

	@Override
	public final Slot<Boolean> createBypass() {
		return null;
	}

	/**
	 * Gives a group set with empty DCA and mute slot arrays only when the delegate has a filter;
	 * otherwise it returns null.
	 */
	@Override
	public final MuteGroups createGroups() {
		if (delegate.getFilter() != null) {
			MuteGroups groups = new MuteGroups();
			groups.setDcaSlots(new Slot[0]);
			groups.setMuteSlots(new Slot[0]);
			return groups;
		}
		return null;
	}

	@Override
	public PreFilterSection createPreampSource() {
		return new StripSection(this, true, true).build();
	}

	public ChannelStrip(final StripBuilder<SessionModel> builder, Bus bus,
			Dispatcher helper, Mapper<InstructionDecoder, blob.strips4.ChannelStrip<?>> parent) {
		super(builder, bus, helper, parent);
	}
}
