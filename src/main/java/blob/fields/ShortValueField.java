/*
 * Encodes ByteField's integer as the type code plus a 2-byte big-endian short, 3 bytes in all, and
 * reads it back as signed.
 */
package blob.fields;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;

public class ShortValueField extends ByteField {

    public ShortValueField(byte typeCode) {
        super(typeCode);
        this.length = 2;
    }

    @Override
    public final void write(Int24Buffer buffer) {
        buffer.writeByte(typeCode);
        ReadWriteBuffer.bigEndian.writeShort(buffer, number);
    }

    @Override
    public final int getSize() {
        return 3;
    }

    @Override
    public void read(Int24Buffer buffer) {
        // Bytes 0xFFFF decode to -1 here.
        number = ReadWriteBuffer.bigEndian.readShort(buffer);
    }
}
