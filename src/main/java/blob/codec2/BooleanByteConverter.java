/*
 * Maps one byte of the parent's byte array to a Boolean: any non-zero byte reads as true, and a
 * write stores 1 or 0 at index, and also at index+1 when stereo.
 */
package blob.codec2;

import blob.wing.ForwardingSource;
import blob.pref.ValueHolder;

public final class BooleanByteConverter extends ForwardingSource<Boolean, byte[]>
{
	public final boolean stereo;
	public final int index;

	public BooleanByteConverter(ValueHolder<byte[]> parent, final int index, boolean stereo)
	{
		super(parent);
		this.index = index;
		this.stereo = stereo;
	}

	@Override
	public final Boolean fromSource(final byte[] src)
	{
		byte[] data = src;
		return data[index] != 0;
	}

	@Override
	public final byte[] toSource(final Boolean dst)
	{
		final Boolean boolean_ = dst;
		byte[] data = source.get();

		final byte in = (byte)(boolean_ ? 1 : 0);

		// The write goes into the array that source.get() returns, and that same array is
		// returned; in stereo mode index+1 must also lie within it.
		data[index+0] = in;
		if (stereo)
		data[index+1] = in;

		return data;
	}

}
