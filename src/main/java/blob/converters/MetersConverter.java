package blob.converters;

import blob.format.SerialHelper;
import blob.param4.Parameter2;

/**
 * The delay of a ParamConverter shown as the distance sound travels in that time, in meters
 * (343 m/s, so 10 ms is 3.43 m). Typed distances map back to the delay.
 */
public final class MetersConverter extends Parameter2 {
	/** Meters per millisecond at 343 m/s. */
	public static final float METERS_PER_MS = 0.343f;

	public final ParamConverter time;

	public MetersConverter(ParamConverter time) {
		super(time.step);
		this.time = time;
	}

	@Override
	public final String getUnit() {
		return " m";
	}

	@Override
	public final float normalize(float value) {
		return time.normalize(value / METERS_PER_MS);
	}

	@Override
	public final float denormalize(float value) {
		return time.denormalize(value) * METERS_PER_MS;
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
		return formatNumber(value).concat(" m");
	}

	@Override
	public final String formatNumber(float value) {
		return SerialHelper.formatFixed(denormalize(value), 2, false);
	}
}
