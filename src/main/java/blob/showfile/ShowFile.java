/*
 * Views show data as little-endian ints: the signature at byte 0, the section count at byte 4,
 * then entries four bytes apart from byte 8.
 */
package blob.showfile;

import blob.bytes.ReadWriteBuffer;

public final class ShowFile {
    public byte[] data;
    public Header header;

    public final int getSignature() {
        return ReadWriteBuffer.LittleEndian.readIntLEAt(data, 0);
    }

    public final int getSectionCount() {
        return ReadWriteBuffer.LittleEndian.readIntLEAt(data, 4);
    }

    public final int entryCount() {
        // Trailing bytes past a multiple of four are dropped, so 21 bytes give 3 entries.
        return (data.length - 8) / 4;
    }

    public final int getEntry(int index) {
        return ReadWriteBuffer.LittleEndian.readIntLEAt(data, 8 + index * 4);
    }
}
