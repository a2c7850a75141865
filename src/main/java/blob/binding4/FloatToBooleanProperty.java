/*
 * Presents a float source as a boolean that is true only when the source equals onValue. Writing
 * true stores onValue and writing false stores offValue, which is 0 unless another value is given.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public class FloatToBooleanProperty extends ForwardingSource<Boolean, Float>
{
	public final float onValue;
	public final float offValue;

	public FloatToBooleanProperty(float onValue, Slot<Float> source)
	{
		this(onValue, 0.0F, source);
	}

	@Override
	public Boolean fromSource(Float value)
	{
		// The comparison is exact, so every other value reads false, including values close to
		// onValue.
		return value == this.onValue;
	}

	public FloatToBooleanProperty(float onValue, float offValue, Slot<Float> source)
	{
		super(source);
		this.onValue = onValue;
		this.offValue = offValue;
	}

	@Override
	public final Float toSource(Boolean value)
	{
		return value ? this.onValue : this.offValue;
	}

	@Override
	public final Parameter2 getParameter()
	{
		// This boolean view reports no parameter.
		return null;
	}
}
