/*
 * Adds a big-endian unsigned 24-bit read to ReadWriteBuffer: bytes 01 02 03 give 0x010203 (66051),
 * and readPos advances by 3.
 */
package blob.bytes;

public class Int24Buffer extends ReadWriteBuffer {
    public final int readUInt24() {
        byte[] data = this.data;
        int pos = this.readPos;
        int value = (data[pos] & 255) << 16 | (data[pos + 1] & 255) << 8 | data[pos + 2] & 255;
        this.skipRead(3);
        return value;
    }

    public Int24Buffer(int capacity) {
        super(capacity);
    }

    public Int24Buffer(byte[] data) {
        super(data);
    }
}
