/*
 * Uses a compact three-byte layout of index, kind and extraValue, overriding both directions of
 * BaseRecord's four-byte form.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;

public final class TripleByteRecord extends ExtendedRecord {
    @Override
    public final void write(ByteStream bs) {
        bs.writeByte((byte)index);
        bs.writeByte(kind);
        bs.writeByte((byte)extraValue);
    }

    @Override
    public final int getSize() {
        return 6;
    }

    @Override
    public final void read(BufferedMessage msg, ByteStream bs) {
        // Masking with 0xFF reads the byte as unsigned, so 0xC8 becomes 200 rather than -56; kind
        // keeps its signed byte.
        index = bs.readByte()&0xFF;
        kind = bs.readByte();
        extraValue = bs.readByte()&0xFF;
    }
}
