/*
 * Stands for the main bus and builds its strips itself. Every section factory returns null, and
 * build instead creates one sub-strip per call: an LR strip while this view's index is 0, and mono
 * strips after that. Each build call advances this view's index and position counters, so the call
 * order decides which strip is LR and where each one sits.
 */
package blob.strips2;

import blob.strips4.StripBuilder;
import blob.siseries.InstructionDecoder;
import blob.routing21.Dispatcher;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer3.Equalizer;
import blob.util2.Supplier.Mapper;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.strip4.ChannelNameSection;
import blob.strip4.ChannelStripBuilder;
import blob.session3.SessionModel;
import blob.binding7.Slot;
import blob.view2.ViewBase;

public final class GroupStrip extends ViewBase<SessionModel, InstructionDecoder>{

	@Override
	public final ProcessorModule build() {
		// The first strip is the LR strip, all following ones are mono
		blob.strips4.ChannelStrip strip;
		if (index == 0) {
			// Passes location, tree and the saved mapper on to the sub-strip's constructor.
			strip = new LeftRightStrip(builder, location, tree, factory);
			strip.index = 0;
		} else {
			strip = new MonoStrip(builder, location, tree, factory);
		}
		// Post-increment: the strip takes the current index and position, then both counters grow
		// by one. The first call gives index 0 and position p, and the second gives index 1 and a
		// mono strip. This also replaces the index 1 that MonoStrip's constructor set.
		strip.index = index++;
		strip.position = position++;
		return strip.build();
	}

	@Override
	public final ProcessorModule createOutput() {
		return null;
	}

	@Override
	public final ChannelSection createSettings() {
		return null;
	}

	@Override
	public final Compressor createDynamics() {
		return null;
	}

	@Override
	public final EqualizerBase createPostFader() {
		return null;
	}

	@Override
	public final RoutingState createStats() {
		return null;
	}

	@Override
	public final EqualizerModel createBusSlot() {
		return null;
	}

	@Override
	public final DelaySection createDelay() {
		return null;
	}
	
	@Override
	public final TrackBuilder<?> createFilter() {
		return null;
	}

	@Override
	public final MuteGroups createGroups() {
		return null;
	}

	@Override
	public final PreFilterSection createPreampSource() {
		return null;
	}

	@Override
	public final Slot<Boolean> createBypass() {
		return null;
	}

	@Override
	public final Equalizer createPan() {
		return null;
	}	
	
	/**
	 * Mono sub-strip based on the mix strip, so it keeps MixStrip's final build listener and meter
	 * bus slot but has no preamp source.
	 */
	public static class MonoStrip extends MixStrip {

		public MonoStrip(final StripBuilder<SessionModel> builder, Bus bus,
				Dispatcher helper, Mapper<InstructionDecoder, blob.strips4.ChannelStrip<?>> parent) {
			super(builder, bus, helper, parent);
			this.index = 1;
		}

		@Override
		public ChannelSection createSettings() {
			return new ChannelNameSection(this, "Mono");
		}

		/**
		 * Uses filter variant 1, where the LR and matrix strips use 0.
		 */
		@Override
		public TrackBuilder<?> createFilter() {
			return new ChannelStripBuilder(this, 1);
		}

		@Override
		public final PreFilterSection createPreampSource() {
			return null;
		}
	} 

	public static final class LeftRightStrip extends MonoStrip {

		public LeftRightStrip(final StripBuilder<SessionModel> builder,
				Bus bus, Dispatcher helper, Mapper<InstructionDecoder, blob.strips4.ChannelStrip<?>> parent) {
			super(builder, bus, helper, parent);
		}

		@Override
		public final ChannelSection createSettings() {
			return new ChannelNameSection(this, "LR");
		}

		@Override
		public final DelaySection createDelay() {
			return null;
		}

		@Override
		public final TrackBuilder<?> createFilter() {
			return new ChannelStripBuilder(this, 0);
		}

		/**
		 * Relies on the inherited createStats returning an object, to which it only adds the
		 * active flag.
		 */
		@Override
		public final RoutingState createStats() {
			RoutingState stats = super.createStats();
			stats.active = true;
			return stats;
		}
	}

	/**
	 * Kept so build can hand the same mapper to each sub-strip.
	 */
	public final Mapper<InstructionDecoder, blob.strips4.ChannelStrip<?>> factory;

	public GroupStrip(final StripFactory builder, Bus bus,
			Dispatcher helper, Mapper<InstructionDecoder, blob.strips4.ChannelStrip<?>> parent) {
		super(builder, bus, helper, parent);
		this.factory = parent;
	}
}
