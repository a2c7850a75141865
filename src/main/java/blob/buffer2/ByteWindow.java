package blob.buffer2;

import blob.bytes.ReadWriteBuffer;

/**
 * Copies a limited number of bytes into a typed {@link ReadWriteBuffer},
 * growing the buffer when the copied range does not fit.
 *
 * @param <T> the underlying buffer implementation.
 */
public abstract class ByteWindow<T extends ReadWriteBuffer> {
    public int remaining;
    public final T buffer;

    /**
     * @param buffer the buffer that accumulates the windowed payload.
     */
    public ByteWindow(T buffer) {
        this.buffer = buffer;
    }

    /**
     * Copies bytes from data into the window buffer, at most {@link #remaining} of them.
     * @param data source buffer for incoming bytes.
     * @param offset start offset, inclusive.
     * @param to end offset, exclusive.
     * @return the next offset to be used for additional transfers.
     */
    public final int transfer(byte[] data, int offset, int to) {
        // Clamps to both the supplied range and the bytes still owed. A reversed range (to <
        // offset) gives a negative count, so nothing is copied and offset comes back unchanged.
        int added = Math.min(to - offset, remaining);
        if (added <= 0)
            return offset;
        remaining -= added;
        // Only the shortfall is requested. For example, 10 bytes with 4 free past writePos asks
        // grow for 6.
        int capacity = buffer.data.length - buffer.writePos;
        int extra = added - capacity;
        if (extra > 0)
            buffer.grow(extra);
        buffer.writeRange(data, offset, added);
        return offset + added;
    }
}
