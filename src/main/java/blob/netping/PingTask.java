/*
 * Supplies the /ping frame that the ThrottledFlusher base sends; PingClient builds this task on
 * its TCP transport and calls markTime on each /pong.
 */
package blob.netping;

import blob.bytes.ReadWriteBuffer;
import blob.net3.NetTransport;
import blob.osc2.OscMessageBuilder;
import blob.timer2.ThrottledFlusher;
import blob.timing.Tickable;

public final class PingTask extends ThrottledFlusher {
    public PingTask(NetTransport transport, Tickable tickable, int ms, int tolerance) {
        super(transport, tickable, ms, tolerance);
    }

    // length-prefixed "/ping" message
    @Override
    public final byte[] newBuffer() {
        byte[] path = OscMessageBuilder.encodeString("/ping");
        byte[] buf = new byte[4 + path.length];
        // The frame is a 4-byte big-endian length followed by the encoded path; an 8-byte path
        // gives a 12-byte buffer starting 00 00 00 08.
        ReadWriteBuffer.BigEndian.writeIntAt(buf, 0, path.length);
        System.arraycopy(path, 0, buf, 4, path.length);
        return buf;
    }
}
