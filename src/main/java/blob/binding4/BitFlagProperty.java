/*
 * Maps the bits of an integer source selected by mask to a boolean, which reads true when any of
 * those bits is set.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.binding7.Slot;

public final class BitFlagProperty extends ForwardingSource
{
	public final int mask;

	public BitFlagProperty(int mask, Slot source)
	{
		super(source);
		this.mask = mask;
	}

	@Override
	public final Object fromSource(Object value)
	{
		return (((Integer) value) & this.mask) != 0;
	}

	@Override
	public final Object toSource(Object value)
	{
		Slot<Integer> source = this.source;
		if ((Boolean) value)
		{
			// Writing true ORs the mask into the current source value, and writing false clears
			// it. With mask 4, a source of 5 stays 5 on true and becomes 1 on false.
			return source.get() | this.mask;
		}
		else
		{
			return source.get() & ~this.mask;
		}
	}
}
