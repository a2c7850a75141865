/*
 * Big-endian read and write cursors over the inherited buffer: each call reads or writes at
 * readPos or writePos, then moves that position forward by the value's width.
 */
package blob.pincode;

import blob.bytes.ReadWriteBuffer;

public final class ByteStream extends ReadWriteBuffer {

    public final void writeShort(int value) {
        ReadWriteBuffer.BigEndian.writeShortAt(data, writePos, value);
        writePos += 2;
    }

    public final void writeInt(int value) {
        ReadWriteBuffer.BigEndian.writeIntAt(data, writePos, value);
        writePos += 4;
    }

    public final int readUnsignedShort() {
        int value = ReadWriteBuffer.BigEndian.readUnsignedShortAt(data, readPos);
        readPos += 2;
        return value;
    }

    public final int readInt() {
        int value = ReadWriteBuffer.BigEndian.readIntAt(data, readPos);
        readPos += 4;
        return value;
    }

    public ByteStream(int i) {
        super(i);
    }

    public ByteStream(byte[] bytes) {
        super(bytes);
    }

    public final int readShort() {
        byte[] data = this.data;
        int readPos = this.readPos;
        // Sign-extends the high byte, unlike readUnsignedShort: the bytes 0xFF 0xFE give -2.
        int value = (data[readPos] << 8) | (data[readPos + 1] & 255);
        this.readPos = readPos + 2;
        return value;
    }
}
