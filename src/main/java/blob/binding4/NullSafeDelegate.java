/*
 * Forwards to a delegate but accepts set, transfer and update only when their source is null, and
 * ignores them otherwise. The factory of returns null for a null delegate rather than wrapping it.
 */
package blob.binding4;

import blob.binding7.Slot;

public final class NullSafeDelegate<VALUE> extends DelegatingObserver<VALUE>
{
	public static NullSafeDelegate of(Slot delegate)
	{
		if (delegate == null)
			return null;
		return new NullSafeDelegate(delegate);
	}

	@Override
	public final void set(VALUE value, Object source)
	{
		if (source != null)
			return;
		super.set(value, null);
	}

	@Override
	public final void transfer(VALUE value, Object source, Slot<VALUE> sender)
	{
		if (source != null)
			return;
		super.transfer(value, null, sender);
	}

	@Override
	public final void update(VALUE value, Object source)
	{
		if (source != null)
			return;
		super.update(value, null);
	}

	public NullSafeDelegate(Slot delegate)
	{
		super(delegate);
	}
}
