/*
 * Packs a small signed integer into the leading byte with a bias of 0x3f.
 */
package blob.fields;

import blob.bytes.Int24Buffer;

public final class OffsetByteField extends Field2 {
    public int offsetValue;

    public OffsetByteField(byte typeCode, byte expectedCode) {
        super(typeCode, expectedCode);
    }

    @Override
    public final void write(Int24Buffer buffer) {
        // For example offsetValue 5 writes 0x44, and flags 0x44 reads back as 68 - 63 = 5; decoded
        // values run from -63 to 192.
        buffer.writeByte((byte) ((offsetValue & 0xff) + 0x3f));
    }

    @Override
    public final Object getValue() {
        return offsetValue;
    }

    @Override
    public final void read(Int24Buffer buffer) {
        offsetValue = (flags & 0xff) - 0x3f;
    }
}
