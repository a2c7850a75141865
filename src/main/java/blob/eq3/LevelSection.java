/*
 * Channel section holding two shared validators and ThresholdBinder, which folds a gate on/off
 * slot and a numeric value into one integer in which 100 stands for off.
 */
package blob.eq3;

import blob.layout2.ResponseHandler;
import blob.binding7.Slot;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.FactoryChannel;
import blob.wing.ForwardingSource;
import blob.strips4.ChannelStrip;
import blob.derived.SwitchedBinding;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;

public final class LevelSection extends FactoryChannel<ChannelSection, ChannelStrip<?>> {
	public static final Validator[] levelDetectors;

	public LevelSection(final ChannelStrip<?> parent) {
		super(parent);
	}

	static {
		levelDetectors = new Validator[] { new BooleanField(false), new MaxLengthValidator(16) };
	}

	/**
	 * Writes split one integer into the gate flag and the forwarded value, and reads join them
	 * back. Writing 100 switches the gate off but leaves the source value unchanged, e.g. with 40
	 * stored, a read gives 100 while the gate is off and 40 again once it is on.
	 */
	public static final class ThresholdBinder extends ForwardingSource {
		public final ResponseHandler smoothing;
		public final Slot<Boolean> gateEnabled;

		public ThresholdBinder(final SwitchedBinding crossoverParams, final Slot gateEnabled) {
			super(crossoverParams);
			this.smoothing = new ResponseHandler(5, this);
			this.gateEnabled = gateEnabled;
		}

		// a value of 100 stands for the gate being switched off
		@Override
		public final void update(final Object newValue, final Object source) {
			// The new value must be an Integer; any other type throws ClassCastException and null
			// throws NullPointerException.
			final int crossoverParam = (int) newValue;
			if (crossoverParam == 100) {
				this.gateEnabled.set(false, source);
			} else {
				this.gateEnabled.set(true, source);
				this.source.set(newValue, source);
			}
		}

		@Override
		public final void register() {
			// The smoothing handler listens to gateEnabled only between register and unregister,
			// so each register needs a matching unregister.
			super.register();
			this.gateEnabled.addListener(this.smoothing);
		}

		@Override
		public final Object fromSource(final Object paramValue) {
			// Reports 100 whenever the gate is off, whatever the source holds.
			return this.gateEnabled.get() ? ((Integer) paramValue).intValue() : 100;
		}

		@Override
		public final void unregister() {
			super.unregister();
			this.gateEnabled.removeListener(this.smoothing);
		}
	}
}
