/*
 * CurveParam variant that interpolates geometrically inside each table segment, using the same
 * segment lookup and equal per-segment share. Every entry must be nonzero and share one sign for
 * the logarithms to be defined.
 */
package blob.dsp;

public final class LogCurveParam extends CurveParam
{
	@Override
	public final float normalize(float value)
	{
		float[] table = this.table;
		int iSpan = table.length;
		int bin = findSegment(value);

		float lower = table[bin - 1];
		float ratio = table[bin] / lower;
		// Fraction in log space: in segment 100..1000, value 316.2 gives log(3.162)/log(10) ≈ 0.5.
		float rem = (float)(Math.log(value / lower) / Math.log(ratio));

		return (bin - 1 + rem) / (iSpan - 2);
	}

	@Override
	public final float denormalize(float value)
	{
		float[] table = this.table;
		int iSpan = table.length;

		float scaled = value * (iSpan - 2);
		float rem = (float)(scaled - Math.floor(scaled));
		int iScaled = Math.max(0, (int)scaled);
		int bin = Math.min(iSpan - 2, iScaled);

		float lower = table[bin];
		float upper = table[bin + 1];

		float ratio = upper / lower;
		// Equals lower * ratio^rem, so rem 0.5 in 100..1000 returns ≈ 316.2.
		return (float)(Math.exp(Math.log(ratio) * rem) * lower);
	}

	public LogCurveParam(float[] table, String unit5, int digits, String name, float current)
	{
		super(table, unit5, digits, name, current);
	}
}
