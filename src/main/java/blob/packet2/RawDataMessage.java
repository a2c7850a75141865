/*
 * Carries an unparsed body whose length comes from the header's msgLength.
 */
package blob.packet2;

import blob.bytes.LittleEndianBuffer;
import blob.message.BaseCounter;

public final class RawDataMessage extends BaseCounter
{
    public byte[] data;

    @Override
    public int getSize()
    {
        return this.data.length;
    }

    @Override
    public void readBody(LittleEndianBuffer buffer)
    {
        MessageHeader h = (MessageHeader) this.header;
        // Reads msgLength minus six bytes; for example, msgLength 20 reads 14 bytes. The header
        // must be a MessageHeader.
        this.data = buffer.readBytes(h.msgLength - 6);
    }

    @Override
    public void writeBody(LittleEndianBuffer buffer)
    {
        // Writes the whole array, so its length sets the body size.
        buffer.writeRange(this.data, 0, this.data.length);
    }

    public RawDataMessage(int id, Object data)
    {
        super(id, data);
    }
}
