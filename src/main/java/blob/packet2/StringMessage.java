/*
 * Carries two unsigned 16-bit numbers and a UTF-8 string prefixed by its 16-bit byte length.
 */
package blob.packet2;

import java.nio.charset.StandardCharsets;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.message.BaseCounter;

public final class StringMessage extends BaseCounter
{
    public int major;
    public int minor;
    public String text;

    @Override
    public int getSize()
    {
        // Six bytes for three shorts plus the string's UTF-8 length. For example, "héllo" is 6
        // bytes, giving 12.
        return this.text.getBytes(StandardCharsets.UTF_8).length + 6;
    }

    @Override
    public void readBody(LittleEndianBuffer buffer)
    {
        this.major = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
        this.minor = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
        // The length prefix counts UTF-8 bytes, not characters.
        int length = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
        this.text = buffer.readFixedString(length, StandardCharsets.UTF_8);
    }

    @Override
    public void writeBody(LittleEndianBuffer buffer)
    {
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.major);
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.minor);
        // The length is taken from the encoded bytes, so multibyte characters count in full.
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.text.getBytes(StandardCharsets.UTF_8).length);
        buffer.writeString(this.text, StandardCharsets.UTF_8);
    }

    public StringMessage(int id, Object data)
    {
        super(id, data);
    }
}
