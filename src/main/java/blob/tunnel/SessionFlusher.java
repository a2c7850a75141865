/*
 * A throttled flusher with nothing to write, since newBuffer yields an empty array and flush does
 * nothing; TunnelSession drives it through markTime, start and stop.
 */
package blob.tunnel;

import blob.net3.NetTransport;
import blob.timer2.ThrottledFlusher;
import blob.timing.Tickable;

public final class SessionFlusher extends ThrottledFlusher {
    public SessionFlusher(NetTransport netTransport, Tickable tickable, int i, int i2) {
        super(netTransport, tickable, i, i2);
    }

    @Override
    public byte[] newBuffer() {
        return new byte[0];
    }

    @Override
    public void flush() {
    }
}
