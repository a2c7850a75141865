/*
 * Table curve whose normalize snaps any input to the nearest table entry.
 */
package blob.dynamics10;

import blob.param.curve.TableCurve;

public final class RatioList extends TableCurve {
    // picks the table entry closest to the given value
    @Override
    public final float normalize(float from) {
        float minDiff = Float.MAX_VALUE;
        // With an empty table the loop is skipped and index 0 is used.
        int minIndex = 0;
        int i = 0;
        while (i < this.values.length) {
            float diff = Math.abs(this.values[i] - from);
            // The strict less-than keeps the first of two equally close entries, so ties go to the
            // lower index.
            if (diff < minDiff) {
                minDiff = diff;
                minIndex = i;
            }
            i++;
        }
        return minIndex / this.maxIndex;
    }

    public RatioList(float[] values, String unit, int fractionDigits, String name, float hw) {
        super(values, unit, fractionDigits, name, hw);
    }
}
