/*
 * Log frequency scale: normalize and denormalize map Hz onto 0..1 through log10, clamping the
 * exponent on the way back, and toLinear and fromLinear map that position onto a linear device
 * integer range.
 */
package blob.levels;

import blob.param4.Parameter2;
import blob.format.SerialHelper;

public class FrequencyParam extends Parameter2 {
	public double logMin; public double logMax, logRange;
	public int minInt, intRange;

	@Override public String formatValue(float v) { return SerialHelper.formatFrequency(denormalize(v)); }
	@Override public float toLinear(float v) { return (v - minInt) / intRange; }
	@Override public float fromLinear(float v) { return v * intRange + minInt; }

	@Override public float normalize(float v) { return (float)((Math.log10(v) - logMin) / logRange); }
	/**
	 * The clamp keeps results in the band: any position above 1 returns the top frequency.
	 */
	@Override public float denormalize(float v) { return (float)Math.pow(10, Math.max(logMin, Math.min(logMax, v * logRange + logMin))); }

	@Override public String getUnit() { return getLabel(); }
	/** The name shown with the value; subclasses give their own. */
	public String getLabel() { return "Freq"; }
	@Override public final String formatNumber(float v) { return SerialHelper.formatFixed(denormalize(v), 0, false); }

	public FrequencyParam(float v0, float v1) {
		super(1 / (v1 - v0));
		// integer bounds are taken from the full 20 Hz - 20 kHz scale before narrowing it
		this.logMin = Math.log10(20);
		this.logMax = Math.log10(20000);
		this.logRange = this.logMax - this.logMin;
		this.minInt = 10699;
		this.intRange = 45923;
		// Java evaluates the left operand first, so both calls use the full-scale bounds before
		// minInt is reassigned; for 200..2000 Hz this gives minInt 26007 and intRange 41314 -
		// 26007 = 15307.
		this.intRange = Math.round(this.fromLinear(normalize(v1))) - (minInt = Math.round(fromLinear(normalize(v0))));
		this.logMin = Math.log10(v0);
		this.logMax = Math.log10(v1);
		this.logRange = this.logMax - this.logMin;
	}
	
	public FrequencyParam() {
		super(0.00005f);
		this.logMin = Math.log10(20);
		this.logMax = Math.log10(20000);
		this.logRange = this.logMax - this.logMin;
		this.minInt = 10699;
		this.intRange = 45923;
	}
}
