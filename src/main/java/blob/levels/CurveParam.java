package blob.levels;

/**
 * A log range that also tells which kind of curve it is drawn with.
 */
public abstract class CurveParam extends LogRange {

	public CurveParam(double v0, double v1, int minInt, int maxInt, float step) {
		super(v0, v1, minInt, maxInt, step);
	}

	public abstract int getCurveType();
}
