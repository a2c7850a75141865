/*
 * Carries a list of parameter entries after three header fields: count, mode and flags. Each entry
 * is a 16-bit index, a 16-bit group and a float level. The constructor passes 6 to the base and
 * sets the shared header's type to 5 and flags to 1. toBytes brings count in line with entries
 * before the base class serializes.
 */
package blob.packet2;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.message.BaseCounter;

public final class ParameterListMessage extends BaseCounter
{
    public int              count;
    public int              mode;
    public int              flags;
    public ParameterEntry[] entries;

    public ParameterListMessage(MessageHeader sharedHeader)
    {
        super(6, sharedHeader);
        // The header object is changed in place, so any other holder of the same header sees type
        // 5 and flags 1.
        sharedHeader.msgType = 5;
        sharedHeader.msgFlags = 1;
    }

    @Override
    public int getSize()
    {
        // Six bytes of header fields plus eight per entry; for example, 4 entries give 38. It uses
        // count, so it is current only after toBytes or readBody has set count.
        return 6 + (this.count * 8);
    }

    @Override
    public void readBody(LittleEndianBuffer buffer)
    {
        this.count = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
        this.mode = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
        this.flags = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
        // A count of 0 yields an empty array and reads no entries.
        this.entries = new ParameterEntry[this.count];
        for (int i = 0; i < this.count; i++)
        {
            int index = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
            int group = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
            float level = Float.intBitsToFloat(ReadWriteBuffer.LittleEndian.readIntLE(buffer));
            this.entries[i] = new ParameterEntry();
            this.entries[i].index = index;
            this.entries[i].group = group;
            this.entries[i].level = level;
        }
    }

    @Override
    public void writeBody(LittleEndianBuffer buffer)
    {
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.count);
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.mode);
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.flags);
        // The loop uses entries.length, not count, so it can write a different number of entries
        // than the count field says unless toBytes synced them.
        for (int i = 0; i < this.entries.length; i++)
        {
            ParameterEntry param = this.entries[i];
            ReadWriteBuffer.LittleEndian.writeShortLE(buffer, param.index);
            ReadWriteBuffer.LittleEndian.writeShortLE(buffer, param.group);
            buffer.writeIntLE(Float.floatToIntBits(param.level));
        }
    }

    @Override
    public byte[] toBytes()
    {
        // Setting count here keeps the written count field equal to the number of entries written.
        this.count = this.entries.length;
        return super.toBytes();
    }

    /**
     * A single entry. On read, index and group are unsigned 16-bit values and level is rebuilt
     * from its raw bits.
     */
    public static final class ParameterEntry
    {
        public int index;
        public int group;
        public float level;
    }
}
