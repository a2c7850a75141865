/*
 * Carries a 32-bit mode and a list of colours, each stored in four bytes: red, green, blue and a
 * padding byte. The constructor sets the shared header's type to 6 and flags to 1. readBody
 * replaces the list contents, and writeBody rebuilds the byte count from the list.
 */
package blob.packet2;

import java.util.ArrayList;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.message.BaseCounter;

public final class RgbListMessage extends BaseCounter
{
    public int               mode;
    public int               dataLength;
    /**
     * The same list is reused across reads; readBody clears it first.
     */
    public final ArrayList<RgbEntry> entries = new ArrayList<>();

    public RgbListMessage(MessageHeader sharedHeader)
    {
        super(6, sharedHeader);
        sharedHeader.msgType = 6;
        sharedHeader.msgFlags = 1;
        this.dataLength = 0;
    }

    @Override
    public int getSize()
    {
        // Six bytes plus four per colour; for example, 5 colours give 26.
        return 6 + (this.entries.size() * 4);
    }

    @Override
    public void readBody(LittleEndianBuffer buffer)
    {
        this.entries.clear();
        this.mode = ReadWriteBuffer.LittleEndian.readIntLE(buffer);
        this.dataLength = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
        // dataLength counts bytes; for example, 12 gives 3 colours. Any remainder below 4 is not
        // read.
        int count = this.dataLength / 4;
        for (int i = 0; i < count; i++)
        {
            RgbEntry entry = new RgbEntry();
            // Masking with 255 keeps each channel in the range 0 to 255.
            entry.red = buffer.readByte() & 255;
            entry.green = buffer.readByte() & 255;
            entry.blue = buffer.readByte() & 255;
            // The fourth byte is skipped on read, and writeBody writes it as 0.
            buffer.readByte();
            this.entries.add(entry);
        }
    }

    @Override
    public void writeBody(LittleEndianBuffer buffer)
    {
        this.dataLength = this.entries.size() * 4;
        buffer.writeIntLE(this.mode);
        ReadWriteBuffer.LittleEndian.writeShortLE(buffer, this.dataLength);
        for (RgbEntry entry : this.entries)
        {
            // The cast keeps only the low 8 bits, so values above 255 wrap; for example, 256
            // becomes 0.
            buffer.writeByte((byte)entry.red);
            buffer.writeByte((byte)entry.green);
            buffer.writeByte((byte)entry.blue);
            buffer.writeByte((byte)0);
        }
    }

    public static final class RgbEntry
    {
        public int red;
        public int green;
        public int blue;

        public RgbEntry(int r, int g, int b)
        {
            this.red = r;
            this.green = g;
            this.blue = b;
        }

        public RgbEntry()
        {
        }
    }
}
