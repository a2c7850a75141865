/*
 * Reads and writes a message split into chunks. Each chunk starts with a 32-bit offset and a
 * 16-bit length. Offset 0xFFFFFFFF marks a name chunk and 0xFFFFFFFE a text chunk followed by six
 * bytes; any other offset marks payload data. toBytes deflates the payload and writes three parts
 * into one buffer: a header-framed name chunk, the compressed data in pieces of at most 1012
 * bytes, and a text chunk with six zero bytes after it.
 */
package blob.packet2;

import java.nio.charset.StandardCharsets;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.common2.CommonUtil;
import blob.format.SerialHelper;
import blob.message.BaseCounter;

public final class ChunkedDataMessage extends BaseCounter
{
    public byte[]              footer;
    public LittleEndianBuffer  payload;
    public long                offset;
    public int                 length;
    public String              name;
    public String              text;

    @Override
    public int getSize()
    {
        // Always 0. toBytes works out its own total size and does not call this.
        return 0;
    }

    @Override
    public void readBody(LittleEndianBuffer buffer)
    {
        this.offset = buffer.readUIntLE();
        this.length = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
        // 4294967295 is 0xFFFFFFFF. After a name chunk, offset and length are reset to 0.
        if (this.offset == 4294967295L)
        {
            this.name = buffer.readFixedString(this.length, StandardCharsets.UTF_8);
            this.offset = 0L;
            this.length = 0;
        }
        else if (this.offset == 4294967294L)
        {
            // The text chunk keeps the six bytes after the text in footer. Offset and length keep
            // the values read.
            this.text = buffer.readFixedString(this.length, StandardCharsets.UTF_8);
            this.footer = buffer.readBytes(6);
        }
        else
        {
            // For any other offset, length bytes become the payload.
            this.payload = new LittleEndianBuffer(buffer.readBytes(this.length));
        }
    }

    @Override
    public void writeBody(LittleEndianBuffer buffer)
    {
    }

    @Override
    public byte[] toBytes()
    {
        byte[] uncompressed = this.payload.data;
        // payload, name and text must all be set, or toBytes throws NullPointerException.
        byte[] compressed = CommonUtil.deflate(uncompressed.length, false, uncompressed);
        byte[] nameBytes = this.name.getBytes(StandardCharsets.UTF_8);
        byte[] textBytes = this.text.getBytes(StandardCharsets.UTF_8);
        int chunks = SerialHelper.ceilDiv(compressed.length, 1012);
        // Each chunk costs 12 framing bytes: six header bytes, a 4-byte offset and a 2-byte
        // length. For example, 2500 compressed bytes make 3 chunks of 1012, 1012 and 476 bytes,
        // adding 36 framing bytes to the 2500.
        int totalSize = 12 + nameBytes.length + 12 + textBytes.length + 6 + (chunks * 12) + compressed.length;
        LittleEndianBuffer outBuf = new LittleEndianBuffer(totalSize);

        writeChunk(4294967295L, nameBytes, 0, nameBytes.length, nameBytes.length, outBuf);

        this.offset = 0L;
        int remaining = compressed.length;
        for (int i = 0; i < chunks; i++)
        {
            int chunkSize = Math.min(remaining, 1012);
            // offset is both the read index into compressed and the offset written on the wire.
            // After the loop it equals compressed.length.
            writeChunk(this.offset, compressed, (int)this.offset, chunkSize, chunkSize, outBuf);
            this.offset += chunkSize;
            remaining -= chunkSize;
        }

        byte[] footerBytes = new byte[6];
        // The header length counts the six footer bytes, but the length field written covers only
        // the text. The six zero bytes are appended right after the text.
        writeChunk(4294967294L, textBytes, 0, textBytes.length, 6 + textBytes.length, outBuf);
        outBuf.writeCount(footerBytes, 6);
        return outBuf.data;
    }

    public void writeChunk(long dataOffset, byte[] dataSource, int sourceOffset, int copyLength, int chunkSize, LittleEndianBuffer outBuf)
    {
        MessageHeader h = (MessageHeader) this.header;
        // msgLength on the shared header is set per chunk before it is written, so each chunk
        // header carries 12 plus its own size. The header must be a MessageHeader.
        h.msgLength = 12 + chunkSize;
        ReadWriteBuffer.LittleEndian.writeShortLE(outBuf, h.msgType);
        ReadWriteBuffer.LittleEndian.writeShortLE(outBuf, h.msgFlags);
        ReadWriteBuffer.LittleEndian.writeShortLE(outBuf, h.msgLength);
        // Casting to int keeps the low 32 bits, so each sentinel goes out as the same bit pattern.
        outBuf.writeIntLE((int)dataOffset);
        ReadWriteBuffer.LittleEndian.writeShortLE(outBuf, copyLength);
        outBuf.writeRange(dataSource, sourceOffset, copyLength);
    }

    public ChunkedDataMessage(int id, Object data)
    {
        super(id, data);
    }
}
