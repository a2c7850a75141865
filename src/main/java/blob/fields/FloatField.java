/*
 * Encodes a float as the type code and then the four big-endian bytes of its IEEE bit pattern,
 * five bytes in all. Decoding reads those four bytes back.
 */
package blob.fields;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;

public class FloatField extends Field2 {
    public float value;

    public FloatField(byte typeCode) {
        super(typeCode);
        this.length = 4;
    }

    @Override
    public final void write(Int24Buffer buffer) {
        buffer.writeByte(typeCode);
        // The bits are placed at writePos, and skipWrite then moves past their 4 bytes.
        ReadWriteBuffer.bigEndian.writeIntAt(buffer.data, buffer.writePos, Float.floatToIntBits(value));
        buffer.skipWrite(4);
    }

    @Override
    public final int getSize() {
        return 5;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final void read(Int24Buffer buffer) {
        this.value = Float.intBitsToFloat(ReadWriteBuffer.bigEndian.readInt(buffer));
    }
}
