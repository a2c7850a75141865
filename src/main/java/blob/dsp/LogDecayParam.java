/*
 * Decay-time curve whose logarithmic span follows another bound value. Before each conversion it
 * maps the source value v to v*range + minValue, sets the inherited span to log10 of that minus
 * logOffset, and then defers to UnitCurve. Results therefore change whenever the source changes,
 * and source.get() must return a non-null Float.
 */
package blob.dsp;

import blob.binding4.PropertyFactory;
import blob.param.curve.UnitCurve;

public final class LogDecayParam extends UnitCurve
{
	public final PropertyFactory.FloatValueBinding source;
	public final float minValue;
	public final float range;

	public LogDecayParam(PropertyFactory.FloatValueBinding source, float current, float minValue, float maxValue)
	{
		super(current, minValue, 500, " ms", 0, "Decay");
		this.minValue = minValue;
		// With minValue 10 and maxValue 1000, range is 990, so source 0.5 maps to 505.
		this.range = maxValue - minValue;
		this.source = source;
	}

	@Override
	public final float normalize(float value)
	{
		// the log span follows the bound source value
		float ratio = (Float) source.get() * range + minValue;
		span = (float)(Math.log10(ratio) - logOffset);

		return super.normalize(value);
	}

	@Override
	public final float denormalize(float value)
	{
		// The span is recomputed here as in normalize, so a denormalize call alone still sees the
		// current source value.
		float ratio = (Float) source.get() * range + minValue;
		span = (float)(Math.log10(ratio) - logOffset);
		return super.denormalize(value);
	}
}
