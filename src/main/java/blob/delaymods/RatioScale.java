/*
 * Scale for compressor ratios that shows values as a ratio to one, with the top of the range shown
 * as infinity.
 */
package blob.delaymods;

import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve.Segment;
import blob.pitch.IntRangeParam;

public final class RatioScale extends IntRangeParam {
    public RatioScale(Segment[] segments, int base, int detend, String units, int level, String title) {
        super(segments, base, detend, units, level, title);
    }

    @Override
    public final String formatValue(float value) {
        // For example, a denormalized 4.0 becomes "4.0:1".
        return this.formatNumber(value).concat(":1");
    }

    @Override
    public final String formatNumber(float value) {
        // Exactly 1.0 shows "∞", so formatValue yields "∞:1". Other values go through denormalize with
        // one decimal.
        return (double)value == (double)1.0F ? "∞" : SerialHelper.formatFixed(this.denormalize(value), 1, false);
    }
}
