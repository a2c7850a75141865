/*
 * Linear decibel scale: normalize and denormalize map dB onto a 0..1 position by min and span,
 * while toLinear and fromLinear pass device values through ValueCodec.decodeFloat256 and
 * encodeFloat256, pairing device 0 with -90 dB both ways. getPresets returns buildSteps, so a
 * subclass can replace the presets.
 */
package blob.levels;

import blob.devson.ValueCodec;
import blob.param4.ParamOption;
import blob.param4.Parameter2;
import blob.format.SerialHelper;

public class DecibelRange extends Parameter2 {
	public final float min, range, shape;
	public final int decimals;
	public final String unit;
	
	public float normalize(float v) { return (v - min) / range; }
	public float denormalize(float v) { return min + v * range; }
	public String formatNumber(float v) { return SerialHelper.formatFixed(denormalize(v), decimals, true); }
	public String getUnit() { return unit; }
	public final String getUnitSuffix() { return " dB"; }

	@Override
	public final float toLinear(float v) {
		// Device 0 is read as -90 dB, which lands below position 0 whenever min is above -90: for
		// -15..15 it is -2.5.
		if(v == 0) return normalize(-90);
		float valueDB = ValueCodec.decodeFloat256((int)v);
		return normalize(valueDB);
	}

	@Override public final float fromLinear(float v) {
		float valueDB = denormalize(v);
		if(valueDB == -90) return 0;
		return ValueCodec.encodeFloat256(valueDB);
	}

	@Override public float getDefaultValue() { return shape; }
	@Override public String formatValue(float v) { return formatNumber(v) + " dB"; }
	/** The value as a decibel number without the unit. */
	public String formatDb(float v) { return formatNumber(v); }
	/** The preset positions offered for this range. */
	public ParamOption[] getPresets() { return buildSteps(); }

	public DecibelRange(float min, float max, float step, int decimals, String unit) {
		this(min, max, step, 0.5f, decimals, unit);
	}
	public DecibelRange(float min, float max, float step, float shape, int decimals, String unit) {
		super(0);
		this.min = min;
		this.range = max - min;
		this.decimals = decimals;
		this.unit = unit;
		// Step as a fraction of the span: 0.1 dB over -15..+15 is 0.1 / 30 = 1/300.
		this.step = 1 / (this.range / step);
		this.shape = shape;
	}
}
