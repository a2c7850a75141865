/*
 * Links a target float binding to a source binding while a boolean switch is on. The switch's
 * CommandCallback (kind 0) records the offset and listens to the source. Each source change then
 * sets the target either to the source's display value scaled by the chosen division over 1000,
 * or, in Relative mode, shifts the target by how far the source moved.
 */
package blob.binding;

import blob.binding4.PropertyFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import blob.wing.ValueListener;

public final class DelayParam implements Callback {
	/**
	 * The source value at activation or at the last followed change; only Relative mode reads it.
	 */
	public float offset;
	public final ValueHolder<Boolean> value = new ValueHolder<>(Boolean.FALSE);
	public boolean active = false;
	public final PropertyFactory.FloatValueBinding source;
	public final PropertyFactory.FloatValueBinding target;
	public final NumericValue division;

	public DelayParam(PropertyFactory.FloatValueBinding source, PropertyFactory.FloatValueBinding target) {
		this.source = source;
		this.target = target;
		Integer defaultDivision = 1000;
		final Option[] options = {
				new Option("1", 0, 250),
				new Option("1/2", 1, 500),
				new Option("1/4.", 2, 666),
				new Option("1/4", 3, 1000),
				new Option("1/8.", 4, 1333),
				new Option("1/8", 5, 2000),
				new Option("Relative", 6, 0)
		};
		SteppedSlider slider = new SteppedSlider("Factor", options);
		this.division = ValueHolder.createNumeric(defaultDivision, slider);
		this.division.addListener(new ValueListener(1, this));
		this.value.addListener(new CommandCallback(0, this));
	}

	@Override
	public final void onValueChanged(Object newValue, Object origin) {
		Float value = (Float)newValue;
		// Changes this object caused are ignored, and so are values that no longer match the
		// source's current value.
		if (origin != this && value.floatValue() == ((Float)this.source.get()).floatValue()) {
			this.apply();
			// The offset moves only after apply. With an offset of 2 and the source moving to 5,
			// the target gains 3 and the offset becomes 5.
			this.offset = value;
		}

	}

	public final void apply() {
		PropertyFactory.FloatValueBinding source = this.source;
		Parameter2 info = source.info;
		float displayValue = info.toDisplayUnit((Float)source.get());
		float factor = ((Integer)this.division.value).intValue();
		PropertyFactory.FloatValueBinding target = this.target;
		// A factor of zero means "Relative": shift the target by the source's change
		if (factor == 0.0F) {
			float delta = (Float)source.get() - this.offset;
			target.set((Float)target.get() + delta, this);
			return;
		}
		// With a division of 500 and a source display value of 120, the target is set to the
		// parsed value of 60 in its own units.
		target.set(target.info.parseDisplayValue(factor / 1000.0F * displayValue), this);
	}
}
