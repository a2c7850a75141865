/*
 * Maps values through a breakpoint table onto a 0..1 position. The first table.length-2 segments
 * each get an equal share of that range, and values inside a segment are interpolated linearly.
 * findSegment picks the segment for normalize, denormalize inverts by segment index, and
 * formatNumber prints the denormalized value snapped to step.
 */
package blob.dsp;

import blob.format.SerialHelper;
import blob.param4.ScaledParameter;

public class CurveParam extends ScaledParameter
{
	public final float[] table;
	public final String unit5;
	public final int decimals;

	@Override
	public final String getUnitSuffix()
	{
		return unit5;
	}

	@Override
	public final String formatValue(float gr)
	{
		return formatWithUnit(gr, unit5);
	}

	// index of the first table entry not below the clamped value
	public final int findSegment(float value)
	{
		float[] table = this.table;
		int iSpan = table.length;

		// The table must be ascending with at least three entries: the clamp keeps the loop inside
		// the array, and normalize divides by length-2.
		float cValue = Math.min(table[iSpan - 2], value);
		float clipped = Math.max(table[0], cValue);

		int bin = 1;
		while(clipped > table[bin])
			bin++;

		return bin;
	}

	@Override
	public float normalize(float value)
	{
		float[] table = this.table;
		int iSpan = table.length;
		int bin = findSegment(value);
		float lower = table[bin - 1];
		float upper = table[bin];
		// Only the segment index is clamped, not the value, so input outside the table
		// extrapolates the chosen segment.
		float binNorm = (value - lower) / (upper - lower);

		// With table {0,10,20,30}, value 15 gives bin 2 and binNorm 0.5, so the result is 1/2 *
		// (0.5 + 1) = 0.75.
		return 1 / (float)(iSpan - 2) * (binNorm + bin - 1.0f);
	}

	@Override
	public float denormalize(float value)
	{
		float[] table = this.table;
		int iSpan = table.length;

		float scaled = value * (iSpan - 2);
		float rem = (float)(scaled - Math.floor(scaled));
		// Truncation plus these bounds keep bin in 0..length-2, so bin+1 stays in the array. For
		// example, 0.75 gives scaled 1.5, bin 1 and rem 0.5, which yields 10 + 0.5*10 = 15.
		int iScaled = Math.max(0, (int)scaled);
		int bin = Math.min(iSpan - 2, iScaled);

		float upper = table[bin + 1];
		float lower = table[bin];

		return lower + rem * (upper - lower);
	}

	@Override
	public final String formatNumber(float value)
	{
		float result = denormalize(value);
		float resolution = step;
		// Snaps to the nearest multiple of step: with step 0.5, 15.3 becomes round(30.6) = 31, so
		// 15.5.
		int intVal = Math.round(result / resolution);
		result = intVal * resolution;

		return SerialHelper.formatFixed(result, decimals, false);
	}

	public CurveParam(float[] table, String unit5, int digits, String name, float current)
	{
		super(0.0001f);

		this.current = current;
		this.unit5 = unit5;
		this.decimals = digits;
		this.table = table;
		// The display name is stored in the inherited unit field, while the unit suffix is kept in
		// unit5.
		this.unit = name;
	}
}
