/*
 * Ratio curve that forwards parallel label and value arrays unchanged to RatioCurve.
 */
package blob.me;

import blob.param.curve.RatioCurve;

public final class RatioTable extends RatioCurve {
	public RatioTable(String[] labels, float[] values) {
		super(labels, values);
	}
}
