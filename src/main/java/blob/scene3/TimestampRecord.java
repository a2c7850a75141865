/*
 * Writes the base four bytes, then extraValue as an int, then a trailing byte of 1.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;

public final class TimestampRecord extends ExtendedRecord {
    @Override
    public final void write(ByteStream bs) {
        super.write(bs);
        bs.writeInt(extraValue);
        bs.writeByte((byte)1);
    }

    @Override
    public final int getSize() {
        return 12;
    }

    @Override
    public final void read(BufferedMessage msg, ByteStream bs) {
        super.read(msg, bs);
        // Only the low 24 bits are kept, so reading 0x12345678 yields 0x345678.
        extraValue = (int) (bs.readInt() & 0xFFFFFFL);
    }
}
