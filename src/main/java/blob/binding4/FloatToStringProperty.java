/*
 * Caches the source float as display text formatted through the source's Parameter2. The text is
 * rebuilt whenever onValueChanged is delivered, and listeners are then notified with the original
 * change source. The view is read-only because set and update do nothing.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public final class FloatToStringProperty extends ForwardingSource<String, Float>
{
	public String text;

	public FloatToStringProperty(Slot source)
	{
		super(source);
		Float value = (Float) source.get();
		Parameter2 curve = this.source.getParameter();
		// The text is built here so that get has a value before any change arrives. The value is
		// converted with toLinear before formatValue.
		this.text = curve.formatValue(curve.toLinear(value));
		this.notifyChanged(this);
	}

	@Override
	public final void onValueChanged(Float value, Object source)
	{
		Parameter2 curve = this.source.getParameter();
		this.text = curve.formatValue(curve.toLinear(value));
		this.notifyChanged(source);
	}

	@Override
	public final void set(String value, Object dragControl)
	{

	}

	@Override
	public final String fromSource(Float value)
	{
		// The conversion methods are not used, because the cached text is kept separately.
		return null;
	}

	@Override
	public final Float toSource(String value)
	{
		return null;
	}

	@Override
	public final String get()
	{
		return this.text;
	}

	@Override
	public final void update(String value, Object exclude)
	{

	}
}
