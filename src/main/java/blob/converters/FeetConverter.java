package blob.converters;

import blob.format.SerialHelper;
import blob.param4.Parameter2;

/**
 * The delay of a ParamConverter shown as the distance sound travels in that time, in feet
 * (343 m/s, about 1.125 ft per ms). Typed distances map back to the delay.
 */
public final class FeetConverter extends Parameter2 {
	/** Feet per millisecond at 343 m/s (0.343 m / 0.3048 m per foot). */
	public static final float FEET_PER_MS = 0.343f / 0.3048f;

	public final ParamConverter time;

	public FeetConverter(ParamConverter time) {
		super(time.step);
		this.time = time;
	}

	@Override
	public final String getUnit() {
		return " ft";
	}

	@Override
	public final float normalize(float value) {
		return time.normalize(value / FEET_PER_MS);
	}

	@Override
	public final float denormalize(float value) {
		return time.denormalize(value) * FEET_PER_MS;
	}

	@Override
	public final float toLinear(float value) {
		return time.toLinear(value);
	}

	@Override
	public final float fromLinear(float value) {
		return time.fromLinear(value);
	}

	@Override
	public final String formatValue(float value) {
		return formatNumber(value).concat(" ft");
	}

	@Override
	public final String formatNumber(float value) {
		return SerialHelper.formatFixed(denormalize(value), 2, false);
	}
}
