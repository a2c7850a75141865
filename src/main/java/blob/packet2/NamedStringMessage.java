/*
 * Carries five 16-bit fields and two UTF-8 strings stored back to back. nameOffset marks where the
 * name ends, and totalLength where both strings end.
 */
package blob.packet2;

import java.nio.charset.StandardCharsets;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.message.BaseCounter;

public final class NamedStringMessage extends BaseCounter
{
    public int totalLength;
    public int nameOffset;
    public int groupId;
    public int channelId;
    public int kind;
    public int flags;
    public String name;
    public String label;

    @Override
    public int getSize()
    {
        // Twelve bytes for six shorts plus the UTF-8 byte lengths of both strings. For example,
        // name "ab" and label "xyz" give 17.
        return 12 + name.getBytes(StandardCharsets.UTF_8).length + label.getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    public void readBody(LittleEndianBuffer buffer)
    {
        // groupId, channelId, kind and flags are read signed. nameOffset and totalLength are
        // masked to the unsigned range 0 to 65535.
        this.groupId = ReadWriteBuffer.LittleEndian.readShortLE(buffer);
        this.channelId = ReadWriteBuffer.LittleEndian.readShortLE(buffer);
        this.kind = ReadWriteBuffer.LittleEndian.readShortLE(buffer);
        this.nameOffset = ReadWriteBuffer.LittleEndian.readShortLE(buffer) & 0xFFFF;
        this.flags = ReadWriteBuffer.LittleEndian.readShortLE(buffer);
        this.totalLength = ReadWriteBuffer.LittleEndian.readShortLE(buffer) & 0xFFFF;
        this.name = buffer.readFixedString(this.nameOffset, StandardCharsets.UTF_8);
        // The label length is the difference of the two offsets. For example, nameOffset 4 and
        // totalLength 10 read a 6-byte label.
        this.label = buffer.readFixedString(this.totalLength - this.nameOffset, StandardCharsets.UTF_8);
    }

    @Override
    public void writeBody(LittleEndianBuffer buffer)
    {
        // Both lengths are rebuilt from the strings on each write, so values left from a read are
        // replaced.
        this.totalLength = this.name.getBytes(StandardCharsets.UTF_8).length + this.label.getBytes(StandardCharsets.UTF_8).length;
        this.nameOffset = this.name.getBytes(StandardCharsets.UTF_8).length;
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.groupId);
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.channelId);
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.kind);
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.nameOffset);
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.flags);
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.totalLength);
        buffer.writeString(this.name, StandardCharsets.UTF_8);
        buffer.writeString(this.label, StandardCharsets.UTF_8);
    }

    public NamedStringMessage(int id, Object data)
    {
        super(id, data);
    }
}
