/*
 * Switches a processor module's gate between a gate adapter and a compressor-style wrapper,
 * depending on a mode value. RouteState holds the mode slot, two fade slots and the adapter. Its
 * callback replaces the context's gate, and its band queries are answered from the mode.
 * RouteStateAdapter and RouteWrapper both forward band queries back to a state, so either one
 * reports that state's bands.
 */
package blob.routing16;

import blob.equalizer7.BandControl;
import blob.equalizer7.IndexedEqualizer;
import blob.channel13.ChannelNode;
import blob.dynamics2.Compressor;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.Gate;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.strips4.ChannelStrip;

public final class SendRouteFactory extends FactoryChannel<SendRouteFactory.RouteState, ChannelNode> {


	public SendRouteFactory(ChannelStrip track) {
		super(track);
	}

	public static final class RouteState extends DataModelNode implements IndexedEqualizer, BandControl, Callback {

		public final ProcessorModule context;
		public Slot<Integer> mode;
		public Slot<Float> fadeStart;
		public Slot<Float> fadeEnd;
		public RouteStateAdapter source;

		@Override
		public void onValueChanged(Object oldValue, Object newValue) {
			// The mode is read from the first callback argument. Modes 0 and 1 install the
			// adapter, and every other mode builds a wrapper.
			int mode = (Integer) oldValue;
			ProcessorModule ctx = context;
			if (mode == 0 || mode == 1) {
				DataModelLeaf entry = ctx.gate;
				RouteStateAdapter src = source;
				// If the adapter is already the gate, it stays in place and only its children are
				// cleared, instead of being set again.
				if (entry == src) {
					entry.clearChildren();
					return;
				}
				ctx.setGate(src);
				return;
			} else {
				// A new wrapper is made on each call. It receives the adapter's enabled,
				// threshold, attack, release and filter slots, while the fade start and end slots
				// fill the ratio and gain positions.
				RouteWrapper route = new RouteWrapper(this);
				RouteStateAdapter src = source;
				route.setEnabled(src.enabled);
				route.setThreshold(src.threshold);
				route.setAttack(src.attack);
				route.setRelease(src.release);
				route.setRatio(fadeStart);
				route.setGain(fadeEnd);
				route.setFilter(src.filter);
				ctx.setGate(route);
			}

		}

		@Override
		public Slot<Integer> getIndex() {
			return mode;
		}

		@Override
		public int getBandCount() {
			// Mode 1 reports four bands, mode 2 reports two, and any other mode reports zero. The
			// mode slot must be assigned first, because get() is called on it.
			if (this.mode.get() == 1) {
				return 4;
			}
			if (this.mode.get() == 2) {
				return 2;
			}
			return 0;
		}

		@Override
		public boolean supportsBand(int bandIndex) {
			// Only band indexes 0 and 4 are supported, which matches the two modes that setMode
			// accepts.
			return (bandIndex == 0 || bandIndex == 4);
		}

		/**
		 * Requested mode to stored index, as supportsBand allows: 0 stays 0, 4 becomes 1 (the
		 * four-band mode of getBandCount). Other modes leave the slot untouched.
		 */
		@Override
		public void setMode(int mode) {
			if (mode == 0) {
				this.mode.set(0, this);
			} else if (mode == 4) {
				this.mode.set(1, this);
			}
		}

		public RouteState(ProcessorModule context) {
			this.context = context;
		}
	}

	public static final class RouteStateAdapter extends Gate {


		public final RouteState state2;

		@Override
		public int getBandCount() {
			return state2.getBandCount();
		}

		@Override
		public boolean supportsBand(int bandIndex) {
			return state2.supportsBand(bandIndex);
		}

		public RouteStateAdapter(RouteState state) {
			state2 = state;
		}

	}

	/**
	 * A compressor whose band queries forward to its target. The constructor casts the target to
	 * DataModelNode, so a BandControl that is not a node fails there with a ClassCastException.
	 */
	public static final class RouteWrapper extends Compressor {
		public final DataModelNode target;

		@Override
		public int getBandCount() {
			return ((BandControl) target).getBandCount();
		}

		@Override
		public boolean supportsBand(int bandIndex) {
			return ((BandControl) target).supportsBand(bandIndex);
		}

		public RouteWrapper(BandControl target) {
			this.target = (DataModelNode) target;
		}

	}
}
