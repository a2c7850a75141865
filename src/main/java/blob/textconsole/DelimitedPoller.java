/*
 * A ThrottledFlusher whose newBuffer supplies a one-byte buffer holding a newline. That is the
 * same terminator ConsoleClient appends when sending and splits on when receiving.
 */
package blob.textconsole;

import blob.net3.NetTransport;
import blob.timer2.ThrottledFlusher;
import blob.timing.Tickable;

public final class DelimitedPoller extends ThrottledFlusher {
    public DelimitedPoller(NetTransport transportChannel, Tickable handler, int interval, int keepAliveInterval) {
        super(transportChannel, handler, interval, keepAliveInterval);
    }

    @Override
    public final byte[] newBuffer() {
        return new byte[]{'\n'};
    }
}
