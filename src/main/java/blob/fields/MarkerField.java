/*
 * A field with no payload: encoding writes only its type code, decoding reads nothing, and its
 * value is always null.
 */
package blob.fields;

import blob.bytes.Int24Buffer;

public final class MarkerField extends Field2 {

    public MarkerField(byte typeCode) {
        super(typeCode);
    }

    @Override
    public final void write(Int24Buffer buffer) {
        buffer.writeByte(typeCode);
    }

    @Override
    public final Object getValue() {
        return null;
    }

    @Override
    public final void read(Int24Buffer buffer) {
        // nothing
    }
}
