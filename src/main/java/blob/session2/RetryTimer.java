/*
 * A throttled flusher over a transport whose buffer is always empty and whose flush does nothing;
 * the session uses its markTime and stop.
 */
package blob.session2;

import blob.net3.NetTransport;
import blob.timer2.ThrottledFlusher;
import blob.timing.Tickable;

public final class RetryTimer extends ThrottledFlusher {
    @Override
    public final byte[] newBuffer() {
        return new byte[0];
    }

    @Override
    public final void flush() {
    }

    public RetryTimer(NetTransport transport, Tickable listener, int interval, int buffer) {
        super(transport, listener, interval, buffer);
    }
}
