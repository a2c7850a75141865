/*
 * Reads and writes big-endian integers of 2, 4 and 6 bytes on top of ReadWriteBuffer's data array
 * and its readPos and writePos cursors. Most methods go one byte at a time through readByte or
 * writeByte. readUInt48 and writeShort instead use the array and the cursor directly and then move
 * the cursor themselves. readPacked is the shared decoder, and it needs no buffer instance.
 */
package blob.binary;

import blob.bytes.ReadWriteBuffer;

public final class BinaryBuffer
    extends ReadWriteBuffer {

    /**
     * Starts at bit position shift and ORs in one byte per step, moving down by 8 until it passes
     * 0, so shift 40 reads 6 bytes. For example, bytes 00 00 00 00 01 02 give 0x0102, which is
     * 258. A negative shift reads nothing and returns 0.
     */
    public static long readPacked(final byte[] buf, int offset, int shift) {
        long value = 0;
        while (shift >= 0) {
            value |= ((long) (buf[offset++] & 0xff)) << shift;
            shift -= 8;
        }
        return value;
    }

    // Public methods

    public final long readUInt48() {
        // Reads straight from data and does not go through readByte, so readPos has to be moved by
        // hand on the next line.
        final long value = readPacked(data, readPos, 40);
        readPos += 6;
        return value;
    }

    public final int readUShort() {
        // Java evaluates the operands left to right, so the first byte read is the high byte. The
        // result runs from 0 to 65535.
        return ((readByte() & 0xff) << 8) | (readByte() & 0xff);
    }

    public BinaryBuffer(int capacity) {
        super(capacity);
    }


    public final void writeInt(final int value) {
        writeByte((byte) ((value >> 24) & 0xFF));
        writeByte((byte) ((value >> 16) & 0xFF));
        writeByte((byte) ((value >> 8) & 0xFF));
        writeByte((byte) (value & 0xFF));
    }

    public final void writeUInt32(final long value) {
        // Writes only the low 32 bits of the long, so values up to 0xFFFFFFFF fit without a sign
        // problem.
        writeByte((byte) ((value >> 24) & 0xFF));
        writeByte((byte) ((value >> 16) & 0xFF));
        writeByte((byte) ((value >> 8) & 0xFF));
        writeByte((byte) (value & 0xFF));
    }

    public final void writeUInt48(final long value) {
        writeByte((byte) ((value >> 40) & 0xFF));
        writeByte((byte) ((value >> 32) & 0xFF));
        // Bits 47 to 32 are written first, then writeUInt32 writes the low 32 bits, which keeps
        // the whole value big-endian.
        writeUInt32(value);
    }

    public final void writeShort(final int value) {
        // Writes into the array directly instead of through writeByte, so data must already have
        // room for two bytes at writePos.
        final byte[] arr = data;
        int offset = writePos;
        arr[offset] = (byte) ((value >> 8) & 0xFF);
        arr[offset + 1] = (byte) (value & 0xFF);
        writePos = offset + 2;
    }

    public final int readInt() {
        return ((readByte() & 0xff) << 24) |
            ((readByte() & 0xff) << 16) |
            ((readByte() & 0xff) << 8) |
            (readByte() & 0xff);
    }

    public final short readShort() {
        // The cast sign-extends the result, so bytes FF FE read back as -2 and not 65534.
        return (short) (((readByte() & 0xff) << 8) | ((readByte() & 0xff)));
    }
}
