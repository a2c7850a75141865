/*
 * A field with no payload: decoding reads nothing and its value is null. Encoding writes the fixed
 * byte 0xde instead of typeCode.
 */
package blob.fields;

import blob.bytes.Int24Buffer;

public final class EndMarkerField extends Field2 {
    public EndMarkerField(byte typeCode) {
        super(typeCode);
    }

    @Override
    public final void write(Int24Buffer buffer) {
        buffer.writeByte((byte) 0xde);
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
