/*
 * Stores a small integer in the field's own leading byte. Decoding takes it from flags and reads
 * nothing more, and encoding writes only the low eight bits.
 */
package blob.fields;

import blob.bytes.Int24Buffer;

public class ByteField extends Field2 {
    public int number;

    public ByteField(byte typeCode, byte expectedCode) {
        super(typeCode, expectedCode);
    }

    public ByteField(byte typeCode) {
        super(typeCode);
    }

    @Override
    public void write(Int24Buffer buffer) {
        buffer.writeByte((byte) number);
    }

    @Override
    public final Object getValue() {
        return this.number;
    }

    @Override
    public void read(Int24Buffer buffer) {
        // The mask makes the value unsigned, 0 to 255; number 300 would have been written as 44.
        number = flags & 0xff;
    }
}
