/*
 * Table curve whose linear form divides a value by maxIndex and whose inverse multiplies by it, so
 * positions 0 to maxIndex map onto 0 to 1.
 */
package blob.dynamics11;

import blob.param.curve.TableCurve;

public final class QParam extends TableCurve {

    public QParam(float[] fArray, String s, int n2, String s2, float f2) {
        super(fArray, s, n2, s2, f2);
    }

    @Override
    public float toLinear(float value) {
        return value / this.maxIndex;
    }

    @Override
    public float fromLinear(float value) {
        return this.maxIndex * value;
    }
}
