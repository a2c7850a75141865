/*
 * Keeps ByteField's integer but encodes it as the type code plus a full 4-byte big-endian int, 5
 * bytes in all, instead of one leading byte.
 */
package blob.fields;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;

public class IntValueField extends ByteField {
    public IntValueField(byte typeCode) {
        super(typeCode);
        this.length = 4;
    }

    @Override
    public final void write(Int24Buffer buffer) {
        buffer.writeByte(typeCode);
        ReadWriteBuffer.bigEndian.writeInt(buffer, number);
    }

    @Override
    public final int getSize() {
        return 5;
    }

    @Override
    public final void read(Int24Buffer buffer) {
        // The value is read from the buffer rather than taken from flags as ByteField does.
        number = ReadWriteBuffer.bigEndian.readInt(buffer);
    }
}
