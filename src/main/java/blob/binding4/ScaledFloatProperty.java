package blob.binding4;

import blob.wing.ForwardingSource;
import blob.param.curve.HasLabel;
import blob.d5.Option;
import blob.param4.Parameter2;
import blob.binding7.Slot;

/**
 * Converts between a float source and an integer by multiplying by scale and rounding, and divides
 * by scale on the way back. The scale is either fixed at construction or derived from a Parameter2
 * through computeScale.
 */
public class ScaledFloatProperty extends ForwardingSource<Integer, Float>
{
	public final boolean fixedScale;
	public Parameter2 curve;
	public HasLabel source4;
	public int scale;

	public ScaledFloatProperty(Slot<Float> source, HasLabel source4)
	{
		super(source);
		// A scale of -1 marks it as not yet computed.
		this.scale = -1;
		this.fixedScale = false;
		this.source4 = source4;
	}

	public ScaledFloatProperty(int scale, Slot source)
	{
		super(source);
		this.scale = scale;
		this.fixedScale = true;
	}

	public ScaledFloatProperty(Slot<Float> source, Parameter2 curve)
	{
		super(source);
		this.scale = -1;
		this.fixedScale = false;
		this.curve = curve;
		this.computeScale(curve);
	}

	@Override
	public final Parameter2 getParameter()
	{
		HasLabel source4 = this.source4;
		return source4 != null ? source4.getLabel() : this.curve;
	}

	@Override
	public Integer fromSource(Float value)
	{
		HasLabel source;
		// When the scale is not fixed and source4 is set, the scale is recomputed from source4's
		// label on every conversion. Otherwise it is computed from curve only while it is still
		// -1.
		if (!this.fixedScale && (source = this.source4) != null)
		{
			Parameter2 curve = source.getLabel();
			this.computeScale(curve);
		}
		else if (this.scale == -1)
		{
			this.computeScale(this.curve);
		}
		// With a scale of 10, 0.37 becomes 4, and 4 converts back to 0.4.
		return Math.round(value * this.scale);
	}

	@Override
	public Float toSource(Integer value)
	{
		HasLabel source;
		if (!this.fixedScale && (source = this.source4) != null)
		{
			Parameter2 curve = source.getLabel();
			this.computeScale(curve);
		}
		else if (this.scale == -1)
		{
			this.computeScale(this.curve);
		}

		return (float) value / this.scale;
	}

	// The scale is the highest option order of the curve.
	public final void computeScale(Parameter2 curve)
	{
		int scale = 0;
		// An empty option list leaves the scale at 0.
		for (Option option : curve.getOptions())
		{
			scale = Math.max(option.order, scale);
		}
		this.scale = scale;
	}
}
