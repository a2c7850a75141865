/*
 * Makes a boolean source read true only while none of the child slots is true. Writing true first
 * sets every child to false and then passes the value on to the source.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class AllTrueAggregate extends ForwardingSource<Boolean, Boolean>
{
	public final ArrayList<Slot<Boolean>> children;

	public AllTrueAggregate(Slot source, ArrayList<Slot<Boolean>> children)
	{
		super(source);
		this.children = children;
	}

	@Override
	public final void set(Boolean value, Object dragControl)
	{
		if (value)
		{
			for (var child : this.children)
			{
				// Each child is forced off before the source is written, so a true write reads
				// back as true. A null value throws when it is unboxed.
				child.set(false, dragControl);
			}
		}
		super.set(value, dragControl);
	}

	@Override
	public final Boolean fromSource(Boolean value)
	{
		return value;
	}

	@Override
	public final Boolean toSource(Boolean value)
	{
		return value;
	}

	@Override
	public final Boolean get()
	{
		Boolean source = this.source.get();
		if (source)
		{
			for (var other : this.children)
			{
				// A single true child is enough to override a true source.
				if (other.get())
				{
					return false;
				}
			}
		}
		return source;
	}
}
