/*
 * Base for scales that are logarithmic in value and linear in device integers; denormalize clamps
 * the exponent to the bounds, normalize does not.
 */
package blob.levels;

import blob.param4.Parameter2;

public abstract class LogRange extends Parameter2 {
	public final double logMin, logMax, logRange;
	public final int minInt, intRange;

	/**
	 * Example for 20..2000: normalize(200) = (log10 200 - log10 20) / 2 = 0.5; values of 0 or
	 * below give non-finite results.
	 */
	public final float normalize(float v) { return (float)((Math.log10(v) - logMin) / logRange); }
	public final float denormalize(float v) { return (float)Math.pow(10, Math.max(logMin, Math.min(logMax, v * logRange + logMin))); }

	public final float toLinear(float v) {
		return (v - minInt) / intRange;
	}

	public final float fromLinear(float v) {
		return v * intRange + minInt;
	}
	
	public LogRange(double v0, double v1, int minInt, int maxInt, float step) {
		super(step);
		this.logMin = Math.log10(v0);
		this.logMax = Math.log10(v1);
		this.logRange = this.logMax - this.logMin;
		this.minInt = minInt;
		this.intRange = maxInt - minInt;
	}
}
