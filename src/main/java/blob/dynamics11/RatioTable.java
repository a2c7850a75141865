/*
 * Ratio curve built from parallel arrays of display labels and numeric values.
 */
package blob.dynamics11;

import blob.param.curve.RatioCurve;

public final class RatioTable extends RatioCurve {
    public RatioTable(String[] displayLabels, float[] values) {
        super(displayLabels, values);
    }
}
