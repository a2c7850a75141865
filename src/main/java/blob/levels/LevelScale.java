/*
 * Segmented curve used as a value table; both format methods return empty strings, so its text
 * output is always empty.
 */
package blob.levels;

import blob.param.curve.SegmentedCurve;
import blob.param.curve.SegmentedCurve.Segment;

public final class LevelScale extends SegmentedCurve {
	public final String formatValue(float value) { return ""; }
	public final String formatNumber(float value) { return ""; }

	public LevelScale(String name, Segment[] segments) { super(name, segments); }
}
