/*
 * Adds a 32-bit little-endian write and an unsigned 32-bit little-endian read to ReadWriteBuffer.
 */
package blob.bytes;

public final class LittleEndianBuffer extends ReadWriteBuffer {

    public final void writeIntLE(int value) {
        byte[] bytes = this.data;
        int off = this.writePos;
        bytes[off] = (byte) (value & 255);
        bytes[off + 1] = (byte) (value >> 8 & 255);
        bytes[off + 2] = (byte) (value >> 16 & 255);
        bytes[off + 3] = (byte) (value >> 24 & 255);
        this.skipWrite(4);
    }

    public final long readUIntLE() {
        // Masking with 0xffffffffL keeps the value unsigned, so bytes FF FF FF FF, which read as
        // int -1, become 4294967295.
        return ReadWriteBuffer.LittleEndian.readIntLE(this) & 0xffffffffL;
    }

    public LittleEndianBuffer(int capacity) {
        super(capacity);
    }

    public LittleEndianBuffer(byte[] data) {
        super(data);
    }
}
