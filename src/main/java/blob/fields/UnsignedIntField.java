/*
 * Same 3-byte layout as ShortValueField, but the short is read unsigned, so 0xFFFF gives 65535
 * instead of -1.
 */
package blob.fields;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;

public final class UnsignedIntField extends ShortValueField {

    public UnsignedIntField(byte typeCode) {
        super(typeCode);
    }

    @Override
    public final void read(Int24Buffer buffer) {
        number = ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
    }
}
