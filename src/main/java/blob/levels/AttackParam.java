/*
 * Maps attack times from 0.3 to 300 onto a 0..1 position on a log scale, and that position onto
 * the device integer range given by LogTimeParam.logIndex.
 */
package blob.levels;

import blob.param4.ScaledParameter;
import blob.format.SerialHelper;

public final class AttackParam extends ScaledParameter {
	public static final double logMin = Math.log10(0.3), logRange = Math.log10(300) - Math.log10(0.3);
	/**
	 * Because logIndex takes log10 of the time, toLinear(logIndex(t)) equals normalize(t) up to
	 * rounding; t = 3 gives 1/3 on both.
	 */
	public static final int minInt = LogTimeParam.logIndex(0.3), intRange = LogTimeParam.logIndex(300) - minInt;
	@Override public final String formatValue(float v) { return SerialHelper.formatDelay(denormalize(v)); }
	@Override public final float toLinear(float v) { return (v - minInt) / intRange; }
	@Override public final float fromLinear(float v) { return v * intRange + minInt; }
	@Override public final float normalize(float v) { return (float)((Math.log10(v) - logMin) / logRange); }
	@Override public final float denormalize(float v) { return (float)Math.pow(10, v * logRange + logMin); }
	@Override public final String getUnit() { return "Attack"; }
	@Override public final String formatNumber(float v) { return SerialHelper.formatFixed(denormalize(v), 0, false); }

	public AttackParam(float step) { super(step); }
}
