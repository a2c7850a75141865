/*
 * Stores one unsigned byte, 0 to 255, read from the buffer instead of from flags as ByteField
 * does. Encoding writes that byte with no type code.
 */
package blob.fields;

import blob.bytes.Int24Buffer;

public final class UnsignedByteField extends Field2 {
    public int byteValue;

    public UnsignedByteField(byte typeCode) {
        super(typeCode);
    }

    @Override
    public final void write(Int24Buffer buffer) {
        buffer.writeByte((byte) byteValue);
    }

    @Override
    public final Object getValue() {
        return byteValue;
    }

    @Override
    public final void read(Int24Buffer buffer) {
        byteValue = buffer.readByte() & 0xFF;
    }
}
