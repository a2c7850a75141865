/*
 * Maps highcut frequencies from 120 to 20000 onto a log 0..1 position, and raw values onto a
 * linear fraction offset by 22611 over a span of 34011.
 */
package blob.compressor4;

import blob.levels.FrequencyParam;

public final class HighcutFreqScale extends FrequencyParam {
	
	public static final double logMin = Math.log10(120);
	public static final double logRange = Math.log10(20000) - logMin;
	

	/**
	 * Raw 22611 gives 0 and raw 56622 gives 1.
	 */
	@Override public float toLinear(float np) { return (np-22611)/34011; }
	@Override public float fromLinear(float l) { return l*34011+22611; }
	
	/**
	 * The log range is log10(20000/120), about 2.22, so a frequency of 1200 lands at about 1/2.22
	 * = 0.45.
	 */
	@Override public float normalize(float n) { return (float) ((Math.log10(n)-logMin)/logRange); }
	@Override public float denormalize(float n) { return (float) Math.pow(10, n*logRange+logMin ); }
	
	@Override public String getUnit() { return "Highcut"; }
}
