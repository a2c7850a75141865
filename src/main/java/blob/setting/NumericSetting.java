/*
 * Maps between a 0..1 position and a numeric slot value through the bound range. Reads convert
 * with toLinear and flip when inverted. Writes flip, clamp, snap to the grid and convert back with
 * fromLinear. Subclasses supply only the raw get and set, and with no range every method returns
 * early.
 */
package blob.setting;

import blob.format.SerialHelper;
import blob.d5.Option;
import blob.param3.AbstractParameter;
import blob.param4.Parameter2;

public abstract class NumericSetting<T extends Number> extends AbstractSetting<T> {
	public NumericSetting(AbstractParameter source) {
		super(source);
	}
	@Override
	public final void notifyValue(float value, Object origin) {
		Parameter2 current = this.range;
		if(current == null) {
			return;
		} else {
			boolean flag = this.model.invertOutput;
			// Inversion comes before clamping, so 0.2 inverted becomes 0.8.
			float position = SerialHelper.clamp01(flag ? 1.0F - value : value);
			position = current.snapToGrid(position);
			setRawValue(current.fromLinear(position), origin);
			return;
		}
	}
	@Override
	public final float readFloat() {
		Parameter2 current = this.range;
		if(current == null) {
			return 0.0F;
		} else {
			float position = current.toLinear(this.getRawValue());
			if(this.model.invertOutput) position = 1.0F - position;
			return position;
		}
	}
	@Override
	public boolean hasValue() {
		Parameter2 current = this.range;
		if(current == null) return false;
		else {
			float position = this.readFloat();
			// On means the normalized position is above one half.
			return current.normalize(position) > 0.5F;
		}
	}
	@Override
	public final void setValue(float f, Object origin) {
		if(range == null) {
			return;
		}
		setRawValue(f, origin);
	}
	@Override
	public final float getFloatValue() {
		if(range == null) return 0.0F;
		return getRawValue();
	}
	@Override
	public final void setMode(int i) {
		Parameter2 current = this.range;
		if(current == null) {
			return;
		} else {
			float position = this.readFloat();
			// Continuous ranges move by at least a small minimum step.
			float increment = current.getOptions() == null ? Math.max(current.step, 0.005F) : current.step;
			// readFloat and notifyValue both invert, so the step is taken in output space. With
			// inversion on, a positive i lowers the underlying position. With step 0 on a
			// continuous range, i = -2 moves by 0.01.
			notifyValue(position + increment * i, this);
			return;
		}
	}
	@Override
	public void setObjectValue(Object origin) {
		Parameter2 current = this.range;
		if(current == null) {
			return;
		} else {
			Option[] options = current.getOptions();
			if(options == null) {
				return;
			} else {
				// Cycling works on the raw position without inversion or snapping. For example,
				// step 0.25 at 1.0 gives 1.25, which wraps to 0.
				float position = current.toLinear(this.getRawValue());
				float increment = current.step;
				position += increment;
				// Wraps around to the first option past the end.
				if(position > 1.0F) position = 0.0F;
				this.setRawValue(current.fromLinear(position), origin);
				return;
			}
		}
	}
	@Override
	public boolean shouldOutput(Object origin, boolean flag) {
		return false;
	}
	public abstract float getRawValue();
	public abstract void setRawValue(float value, Object origin);
}
