package blob.levels;

import blob.param.curve.SteppedCurve;

/**
 * A plain value from 0 to 1 with no unit, stepped and shown with the given number of decimals:
 * 2 gives steps of 0.01.
 */
public final class PrecisionConverter extends SteppedCurve {
	public PrecisionConverter(int decimals) {
		super(0f, 1f, (float) Math.pow(10, -decimals), decimals, "");
	}
}
