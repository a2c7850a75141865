/*
 * Two-way piecewise-linear map between parallel arrays. normalize finds the outputs segment
 * holding a value and interpolates into inputs, while denormalize goes from inputs to outputs.
 * formatNumber and formatValue print the denormalized value snapped to step with one decimal. Both
 * arrays must be the same length, with at least two entries.
 */
package blob.dsp;

import blob.format.SerialHelper;
import blob.param4.ScaledParameter;

public final class PiecewiseParam extends ScaledParameter
{
	public final String unit6;
	public final float[] inputs;
	public final float[] outputs;

	@Override
	public final float normalize(float value)
	{
		for (int i = 0; i < inputs.length - 1; i++)
		{
			float xMin = outputs[i];
			float xMax = outputs[i + 1];
			// Output segments may rise or fall. The first match wins, so a shared endpoint belongs
			// to the earlier segment.
			boolean normMode = ((value <= xMin) && (value >= xMax)) || ((value >= xMin) && (value <= xMax));

			if (normMode)
			{
				float yMin = inputs[i];
				float yMax = inputs[i + 1];
				// With inputs {0,0.5,1} and outputs {-60,-10,10}, value -35 falls in segment 0
				// with bias 0.5, giving 0.25.
				float bias = (value - xMin) / (xMax - xMin);

				return yMin + bias * (yMax - yMin);
			}
		}

		// Values outside every output segment map to 0.
		return 0.0f;
	}

	@Override
	public final float denormalize(float value)
	{
		for(int i = 0; i < inputs.length - 1; i++)
		{
			float xMin = inputs[i];
			float xMax = inputs[i + 1];
			// Unlike normalize, this test only matches ascending input segments.
			if((value >= xMin) && (value <= xMax))
			{
				float yMin = outputs[i];
				float yMax = outputs[i + 1];
				float factor = (value - xMin) / (xMax - xMin);
				return yMin + factor * (yMax - yMin);
			}
		}
		// Positions outside the inputs return 0.
		return 0.0f;
	}

	@Override
	public final String formatNumber(float norm)
	{
		float value = denormalize(norm);
		float resolution = step;
		int intVal = Math.round(value / resolution);
		value = intVal * resolution;

		// Always one decimal place, unlike CurveParam's configurable digits.
		return SerialHelper.formatFixed(value, 1, false);
	}

	@Override
	public final String formatValue(float gr)
	{
		String text = formatNumber(gr);
		return text.concat(unit6);
	}

	@Override
	public final String getUnitSuffix()
	{
		return unit6;
	}

	public PiecewiseParam(float[] inputs, float[] outputs, String unit6, String name, float current)
	{
		super(0.0001f);

		this.current = current;
		this.unit6 = unit6;
		this.inputs = inputs;
		this.outputs = outputs;
		this.unit = name;
	}
}
