/*
 * Keeps the flusher's timing on the client's transport but sends nothing: newBuffer yields an
 * empty array and flush does nothing.
 */
package blob.x32;

import blob.net3.NetTransport;
import blob.timer2.ThrottledFlusher;
import blob.timing.Tickable;

public final class KeepAlive extends ThrottledFlusher {

    @Override
    public final byte[] newBuffer() {
        return new byte[0];
    }

    @Override
    public final void flush() {
    }

    public KeepAlive(NetTransport transport, Tickable tickable, int timeout, int interval) {
        super(transport, tickable, timeout, interval);
    }
}
