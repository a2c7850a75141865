package blob.util;

/**
 * Read cursor over a byte array: position is the index of the next byte to read in data.
 */
public final class ByteReader {
    public byte[] data;
    public int position;

    public boolean hasRemaining() {
        return position < data.length;
    }

    /** The next byte as unsigned, without advancing; -1 at the end. */
    public int peek() {
        return position < data.length ? data[position] & 0xFF : -1;
    }

    /** The next byte as unsigned, advancing past it; -1 at the end. */
    public int read() {
        return position < data.length ? data[position++] & 0xFF : -1;
    }
}
