package blob.hd96;

import blob.bytes.ReadWriteBuffer;
import blob.pending.WorkNameQuery;
import blob.timer2.ThrottledFlusher;
import blob.timing.Tickable;
import blob.net3.NetTransport;

/**
 * Periodically sends a PING packet to keep the control session alive.
 */
public final class Heartbeat extends ThrottledFlusher
{
	/** {@inheritDoc} */
	@Override public byte[] newBuffer() {
		final byte[] parameters=new byte[0];

		// The length covers the 2-byte value written below plus the empty parameters, so it is 2.
		final int length=2+parameters.length;
		final ReadWriteBuffer buf=WorkNameQuery.buildPacket(length,"PING");
		// This is written big-endian right after the "PING" packet header.
		ReadWriteBuffer.BigEndian.writeShort(buf,0xC8);
		buf.writeCount(parameters,parameters.length);
		return buf.data; }

	/** Creates an instance with the specified initial delay, interval, and a Tickable to call. */
	public Heartbeat(final NetTransport io,final Tickable parent,final int delay,final int jitter) {
		super(io,parent,delay,jitter);
	}
}
