/*
 * Reads and writes unsigned little-endian 16-bit values, and 32-bit values built from two of them,
 * using the byte array and read/write cursors inherited from ReadWriteBuffer.
 */
package blob.buffer;

import blob.bytes.ReadWriteBuffer;

public final class ByteStream extends ReadWriteBuffer {

    /**
     * Only the low 16 bits of value are stored, low byte first, so 0x1234 is written as 0x34 then
     * 0x12.
     */
    public static void putShort(byte[] data, int offset, int value) {
        data[offset] = (byte) (value & 0xFF);
        data[offset + 1] = (byte) ((value >> 8) & 0xFF);
    }

    /**
     * Each byte is masked before the bytes are combined, so the result is always 0 to 65535.
     */
    public static int getShort(byte[] data, int offset) {
        int b0 = data[offset] & 0xFF;
        int b1 = data[offset + 1] & 0xFF;
        return b0 | (b1 << 8);
    }

    public final void writeShort(int value) {
        putShort(this.data, this.writePos, value);
        this.writePos += 2;
    }

    public final void writeInt(int value) {
        putShort(this.data, this.writePos, value);
        putShort(this.data, this.writePos + 2, value >> 16);
        this.writePos += 4;
    }

    public final boolean readBool() {
        return this.readByte() != 0;
    }

    public final int readShort() {
        int result = getShort(this.data, this.readPos);
        this.readPos += 2;
        return result;
    }

    /**
     * Returns a long so the whole unsigned range up to 0xFFFFFFFF fits. For example, bytes 01 00
     * 02 00 give 1 | (2 << 16) = 131073.
     */
    public final long readInt() {
        long low = getShort(this.data, this.readPos);
        long high = (long) getShort(this.data, this.readPos + 2) << 16;
        long result = low | high;
        this.readPos += 4;
        return result;
    }

    public ByteStream(int size) {
        super(size);
    }

    public ByteStream(byte[] data) {
        super(data);
    }
}
