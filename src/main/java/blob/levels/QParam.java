/*
 * Q scale that picks from a fixed, ordered table of values: a position indexes the table, and
 * device values are that index plus one.
 */
package blob.levels;

import blob.numeric.NumericSearch;
import blob.param4.Parameter2;
import blob.format.SerialHelper;

public class QParam extends Parameter2 {
	/**
	 * Twenty-five entries from SerialHelper.pathLoss with a fixed first argument; the default
	 * constructor stores this same array rather than a copy.
	 */
	public static final float[] defaultValues = new float[] {
		(float)SerialHelper.pathLoss(12.5, 1.5),
		(float)SerialHelper.pathLoss(12.5, 1.4f),
		(float)SerialHelper.pathLoss(12.5, 1.3f),
		(float)SerialHelper.pathLoss(12.5, 1.2f),
		(float)SerialHelper.pathLoss(12.5, 1.1f),
		(float)SerialHelper.pathLoss(12.5, 1),
		(float)SerialHelper.pathLoss(12.5, 0.95f),
		(float)SerialHelper.pathLoss(12.5, 0.9f),
		(float)SerialHelper.pathLoss(12.5, 0.85f),
		(float)SerialHelper.pathLoss(12.5, 0.8f),
		(float)SerialHelper.pathLoss(12.5, 0.75f),
		(float)SerialHelper.pathLoss(12.5, 0.7f),
		(float)SerialHelper.pathLoss(12.5, 2/3f),
		(float)SerialHelper.pathLoss(12.5, 0.6f),
		(float)SerialHelper.pathLoss(12.5, 0.55f),
		(float)SerialHelper.pathLoss(12.5, 0.5f),
		(float)SerialHelper.pathLoss(12.5, 0.45f),
		(float)SerialHelper.pathLoss(12.5, 0.4f),
		(float)SerialHelper.pathLoss(12.5, 1/3f),
		(float)SerialHelper.pathLoss(12.5, 0.3f),
		(float)SerialHelper.pathLoss(12.5, 0.25f),
		(float)SerialHelper.pathLoss(12.5, 0.2f),
		(float)SerialHelper.pathLoss(12.5, 1/6f),
		(float)SerialHelper.pathLoss(12.5, 0.13f),
		(float)SerialHelper.pathLoss(12.5, 1/9f)
	};
	public final float[] values;

	@Override public float toLinear(float v) {
		v -= 1;
		// Device values start at 1; 0 and 1 both give position 0, and with 25 values device 13
		// gives 12 / 24 = 0.5.
		if(v < 0) v = 0;
		return v / (values.length - 1);
	}

	@Override public float fromLinear(float v) {
		int size = values.length - 1;
		int index = Math.round(v * size);
		// The index is clamped to the table, so position 0.5 gives index 12 and device value 13,
		// and any position above 1 gives 25.
		index = Math.max(0, Math.min(size, index));
		return index + 1;
	}

	/**
	 * Returns the position of the entry that NumericSearch.nearestIndex picks, while denormalize
	 * rounds a position to the nearest index and reads that entry.
	 */
	@Override public final float normalize(float v) { return (float)NumericSearch.nearestIndex(v, values) / (values.length - 1); }
	@Override public final float denormalize(float v) { return values[Math.max(0, Math.min(values.length - 1, Math.round(v * (values.length - 1))))]; }
	@Override public final String getUnit() { return "Q"; }

	@Override public final String formatValue(float v) { return formatNumber(v); }
	@Override public final String formatNumber(float v) { return SerialHelper.formatFixed(denormalize(v), 1, false); }

	public QParam(float[] values) {
		super(1 / (float)values.length);
		this.values = values;
	}

	public QParam() {
		this(defaultValues);
	}
}
