/*
 * Converts attack times between a log-spaced 0.03 to 300 range and a 0..1 position, and maps
 * stored raw values to a linear fraction using LogTimeParam indices. Both display methods first
 * turn the normalized position back into a time.
 */
package blob.compressor4;

import blob.format.SerialHelper;
import blob.levels.LogTimeParam;
import blob.param4.Parameter2;

public final class AttackTimeScale extends Parameter2 {
	
	public static final double logMin = Math.log10(0.03);
	public static final double logRange = Math.log10(300) - logMin;
	public static final int offset = LogTimeParam.logIndex(0.03);
	public static final int scale = LogTimeParam.logIndex(300.0) - offset;
	

	public AttackTimeScale(float step) { super(step); }
	
	/**
	 * Raw values are shifted by the log index of 0.03 and divided by the index span up to 300, so
	 * raw logIndex(0.03) gives 0 and raw logIndex(300) gives 1.
	 */
	@Override public float toLinear(float np) { return (np-offset)/scale; }
	@Override public float fromLinear(float l) { return l*scale+offset; }
	
	/**
	 * The log range is log10(300/0.03) = 4, so a time of 3 gives (log10 3 - log10 0.03)/4 = 2/4 =
	 * 0.5; a time of zero gives negative infinity.
	 */
	@Override public float normalize(float n) { return (float) ((Math.log10(n)-logMin)/logRange); }
	@Override public float denormalize(float n) { return (float) Math.pow(10, n*logRange+logMin ); }
	
	@Override public String formatNumber(float n) { return SerialHelper.formatFixed(denormalize(n), 0, false); }
	@Override public String formatValue(float n) { return SerialHelper.formatDelay(denormalize(n)); }
	@Override public String getUnit() { return "Attack"; }
}
