/*
 * Release time scale from 100 to 2000 on log10, with a device integer range from
 * LogTimeParam.logIndex of the same bounds; unlike LogRange, denormalize does not clamp.
 */
package blob.levels;

import blob.param4.Parameter2;
import blob.format.SerialHelper;

public final class ReleaseParam extends Parameter2 {
	public static final double logMin = Math.log10(100), logRange = Math.log10(2000) - Math.log10(100);
	/**
	 * Since logIndex takes log10 of the time, toLinear(logIndex(t)) matches normalize(t) up to
	 * rounding; t = 2000 gives 1.0 on both.
	 */
	public static final int minInt = LogTimeParam.logIndex(100), intRange = LogTimeParam.logIndex(2000) - minInt;
	@Override public final String formatValue(float v) { return SerialHelper.formatDelay(denormalize(v)); }
	@Override public final float toLinear(float v) { return (v - minInt) / intRange; }
	@Override public final float fromLinear(float v) { return v * intRange + minInt; }
	@Override public final float normalize(float v) { return (float)((Math.log10(v) - logMin) / logRange); }
	@Override public final float denormalize(float v) { return (float)Math.pow(10, v * logRange + logMin); }
	@Override public final String getUnit() { return "Release"; }
	@Override public final String formatNumber(float v) { return SerialHelper.formatFixed(denormalize(v), 0, false); }

	public ReleaseParam(float step) { super(step); }
}
