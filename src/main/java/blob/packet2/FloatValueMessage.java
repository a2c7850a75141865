/*
 * Carries one float addressed by a 16-bit index, six bytes in all.
 */
package blob.packet2;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.message.BaseCounter;

public final class FloatValueMessage extends BaseCounter
{
    public int index;
    public float value;

    @Override
    public int getSize()
    {
        return 6;
    }

    @Override
    public void readBody(LittleEndianBuffer buffer)
    {
        // The index is read unsigned, from 0 to 65535. The float is rebuilt from its raw 32 bits.
        this.index = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
        this.value = Float.intBitsToFloat(ReadWriteBuffer.LittleEndian.readIntLE(buffer));
    }

    @Override
    public void writeBody(LittleEndianBuffer buffer)
    {
        // Fields are written in the same order readBody reads them: the index, then the float
        // bits.
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.index);
        buffer.writeIntLE(Float.floatToIntBits(this.value));
    }

    public FloatValueMessage(int id, Object data)
    {
        super(id, data);
    }
}
