/*
 * A ReadWriteBuffer whose single-byte and range writes grow the storage when space runs out. It
 * also carries helpers for 7-bit packing: the static methods pack an int into five 7-bit bytes and
 * unpack it, and the 14-bit methods read or write two 7-bit bytes at the current position.
 */
package blob.midi4;

import blob.bytes.ReadWriteBuffer;

public final class GrowableBuffer extends ReadWriteBuffer {

    public GrowableBuffer(int initialCapacity) {
        super(initialCapacity);
    }

    public GrowableBuffer(byte[] initial) {
        super(initial);
    }

    public static int decodeInt(byte[] data) {
        // Each byte contributes 7 bits, most significant first. Only the low 4 bits of data[0] fit
        // into the int, so encodeInt followed by decodeInt returns the same value; for example,
        // 300 is stored as 0, 0, 0, 2, 44.
        return (data[0] & 127) << 28 | (data[1] & 127) << 21 | (data[2] & 127) << 14
                | (data[3] & 127) << 7 | data[4] & 127;
    }

    public static void encodeInt(byte[] data, int value) {
        data[0] = (byte) (value >> 28 & 127);
        data[1] = (byte) (value >> 21 & 127);
        data[2] = (byte) (value >> 14 & 127);
        data[3] = (byte) (value >> 7 & 127);
        data[4] = (byte) (value & 127);
    }

    @Override
    public final void writeByte(byte b) {
        // Space is checked before each byte, so a full buffer is grown rather than overrun.
        if (writableSpace() == 0)
            grow(32);
        super.writeByte(b);
    }

    @Override
    public final void writeRange(byte[] buf, int off, int len) {
        // The buffer grows by exactly the shortfall; for example, 10 bytes with 4 free asks grow
        // for 6.
        if (len > writableSpace())
            grow(len - writableSpace());
        super.writeRange(buf, off, len);
    }

    public final void writeUInt14(int value) {
        byte[] data = this.data;
        int pos = writePos;
        // Unlike writeByte, this method does not grow the buffer, so two bytes of space must
        // already be free. The high 7 bits are written first; for example, 300 is written as 2 and
        // then 44.
        data[pos] = (byte) (value >> 7 & 127);
        data[pos + 1] = (byte) (value & 127);
        writePos = pos + 2;
    }

    public final int readUInt14() {
        byte[] data = this.data;
        int pos = readPos;
        int result = (data[pos] & 127) << 7 | data[pos + 1] & 127;
        this.readPos = pos + 2;
        return result;
    }
}
