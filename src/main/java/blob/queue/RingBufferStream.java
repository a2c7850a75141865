/*
 * OutputStream that keeps only the last 2048 bytes written, overwriting the oldest bytes in a
 * circle. position is the next slot to write to. full becomes true when a write wraps to slot 0
 * and stays true afterwards, so the buffer's contents are then the bytes from position to the end
 * followed by the bytes before position.
 */
package blob.queue;

import java.io.OutputStream;

public final class RingBufferStream extends OutputStream {
    public final RingState buffer;

    public RingBufferStream() {
        RingState ringState = new RingState();
        ringState.full = false;
        ringState.data = new byte[2048];
        ringState.position = 0;
        buffer = ringState;
    }

    @Override
    public final void write(int i) {
        RingState ringState = this.buffer;
        byte[] data = ringState.data;
        int position = ringState.position;
        ringState.position = position + 1;
        data[position] = (byte) i;
        // The 2048th write wraps position to 0, and that sets full.
        if (ringState.position >= data.length) {
            ringState.position = 0;
        }
        if (ringState.position == 0) {
            ringState.full = true;
        }
    }
}
