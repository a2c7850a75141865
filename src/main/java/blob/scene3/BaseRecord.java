/*
 * Defines a four-byte record of a kind byte, a 16-bit index and a padding byte, and read consumes
 * the fields in the same order that write emits them.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;

public abstract class BaseRecord extends Record {
    public byte kind = 0;
    public int index;

    @Override
    public void write(ByteStream bs) {
        bs.writeByte(kind);
        bs.writeShort(index);
        bs.writeByte((byte)0);
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public void read(BufferedMessage msg, ByteStream bs) {
        kind = bs.readByte();
        index = bs.readShort();
        // The padding byte is read and discarded so that the stream advances by the full four
        // bytes reported by getSize.
        bs.readByte();
    }
}
