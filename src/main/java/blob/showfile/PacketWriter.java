/*
 * Adds big-endian writes to ReadWriteBuffer. Each one writes at writePos and then advances it by
 * the width written: two bytes for a short, four for an int.
 */
package blob.showfile;

import blob.bytes.ReadWriteBuffer;

public final class PacketWriter extends ReadWriteBuffer {

    public final void writeShort(int value) {
        BigEndian.writeShortAt(data, writePos, value);
        writePos += 2;
    }

    public final void writeInt(int value) {
        BigEndian.writeIntAt(data, writePos, value);
        writePos += 4;
    }

    public PacketWriter(int size) {
        super(size);
    }

    public PacketWriter(byte[] data) {
        super(data);
    }
}
