/*
 * Color selector that treats the incoming number as an RGB code, ORs in a full alpha byte, and
 * passes the result to the ItemGroup lookup.
 */
package blob.dsp;

import blob.d5.Option;
import blob.widgets3.ItemGroup;

public final class ColorParam extends ItemGroup
{
	@Override
	public final float toLinear(float normalized)
	{
		// force an opaque alpha channel
		int colorCode = 0xff000000 | (int)normalized;
		return super.toLinear(colorCode);
	}

	public ColorParam(String name, Option[] options)
	{
		super(name, options);
	}
}
