package blob.dl32s;

import blob.bytes.ReadWriteBuffer;
import blob.net3.NetTransport;
import blob.timer2.ThrottledFlusher;
import blob.timing.Tickable;

/**
 * Builds the connect packet sent to the mixer.
 */
public final class ConnectPacket extends ThrottledFlusher
{
	@Override
	public final byte[] newBuffer()
	{
		// A header-only packet: sync 0xAB, flags 1, word count 0 (so 8 bytes in total), mode 0,
		// marker 1, then the checksum.
		final byte[] buf = new byte[8];
		int i = 0;
		buf[i++] = (byte) 0xAB;
		buf[i++] = (byte) 0x01;
		ReadWriteBuffer.BIG_ENDIAN.writeShortAt(buf, i, 0);
		i += 2;
		buf[i++] = (byte) 0x00;
		buf[i++] = (byte) 0x01;
		// checksum: -1 minus the sum of the preceding bytes
		int r = -1;
		// For example, the bytes AB 01 00 00 00 01 sum to 173, so r is -174, written as the short
		// 0xFF52.
		int sz = i;
		for (i = 0; i < sz; i++)
			r -= buf[i] & 255;
		ReadWriteBuffer.BIG_ENDIAN.writeShortAt(buf, sz, r);
		return buf;
	}

	public ConnectPacket(NetTransport transport, Tickable owner, int timeout, int period)
	{
		super(transport, owner, timeout, period);
	}
}
