/*
 * Passes values straight through to the source while gate.enabled is true. When it is false, a
 * write is dropped and Dialogs.showProOnly is called instead.
 */
package blob.binding4;

import blob.session.Dialogs;
import blob.wing.ForwardingSource;
import blob.form.RenderOptions;
import blob.binding7.Slot;

public class GatedProperty<T> extends ForwardingSource<T, T>
{
	public final RenderOptions gate;

	public GatedProperty(Slot source, RenderOptions gate)
	{
		super(source);
		this.gate = gate;
	}

	@Override
	public final void set(T value, Object dragControl)
	{
		if (!this.gate.enabled)
		{
			Dialogs.showProOnly();
		}
		else
		{
			super.set(value, dragControl);
		}
	}

	@Override
	public final T fromSource(T value)
	{
		return value;
	}

	@Override
	public final T toSource(T value)
	{
		return value;
	}
}
