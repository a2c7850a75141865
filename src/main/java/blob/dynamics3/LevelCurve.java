/*
 * Converts between a 0-to-1 control value and dB with a power law, then maps the dB value through
 * the segment scale's normalize. At 0 the dB value is -55.03, and at 1 it is 67.04 − 55.03 =
 * 12.01, which brackets CompressorParams' -55 to 12 dB segments.
 */
package blob.dynamics3;

import blob.param.curve.SegmentedCurve.Segment;
import blob.param.curve.SegmentedCurve;

/** Level curve over dB segments with a power-law mapping. */
public final class LevelCurve extends blob.scales.LevelScale {

    @Override public final float toLinear(float uiValue)
    {
        return normalize((float) Math.pow(uiValue, 0.6899999999) * 67.04F + -55.03F);
    }

    @Override public final float fromLinear(float dbValue)
    {
        // Inverse of toLinear. Denormalize, shift by 55.03, divide by 67.04, then raise to 1/0.69
        // through exp and log. A dB value of exactly -55.03 gives log(0), so the result is exp(-∞)
        // = 0.
        return (float) Math.exp(Math.log((denormalize(dbValue) - -55.03F) / 67.04F) / 0.6899999999);
    }

    public LevelCurve(SegmentedCurve.Segment[] segments) {
        super(segments);
    }

}
