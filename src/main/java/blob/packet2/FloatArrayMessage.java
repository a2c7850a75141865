/*
 * Carries a 32-bit mode and an array of floats. A 16-bit byte count precedes the floats, and each
 * float is written as its raw 32-bit pattern.
 */
package blob.packet2;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.message.BaseCounter;

public final class FloatArrayMessage extends BaseCounter
{
    public int         mode;
    public int         dataLength;
    public float[]     values;

    @Override
    public int getSize()
    {
        // Six bytes for mode and count plus four per float; for example, 3 values give 18.
        return 6 + (this.values.length * 4);
    }

    @Override
    public void readBody(LittleEndianBuffer buffer)
    {
        this.mode = ReadWriteBuffer.LittleEndian.readIntLE(buffer);
        this.dataLength = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
        // dataLength counts bytes. When it is not a multiple of 4, the leftover bytes are not
        // read.
        int count = this.dataLength / 4;
        this.values = new float[count];
        for (int i = 0; i < count; i++)
        {
            this.values[i] = Float.intBitsToFloat(ReadWriteBuffer.LittleEndian.readIntLE(buffer));
        }
    }

    @Override
    public void writeBody(LittleEndianBuffer buffer)
    {
        // The count is rebuilt from values on each write, so a value left over from a read is
        // replaced.
        this.dataLength = this.values.length * 4;
        buffer.writeIntLE(this.mode);
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.dataLength);
        for (float value : this.values)
        {
            buffer.writeIntLE(Float.floatToIntBits(value));
        }
    }

    public FloatArrayMessage(int id, Object data)
    {
        super(id, data);
    }
}
