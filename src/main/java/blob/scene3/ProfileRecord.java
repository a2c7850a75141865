/*
 * Decodes a read-only profile made of an offset short, two flag bytes at fixed positions and a
 * label. write emits nothing and getSize is zero.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.util2.StringUtils;

public class ProfileRecord extends Record {
    public int offset;
    public byte flagA;
    public byte flagB;
    public String label;

    @Override
    public final void write(ByteStream out) {
    }

    @Override
    public final int getSize() {
        return 0;
    }

    @Override
    public void read(BufferedMessage msg, ByteStream data) {
        // Fixed layout: offset at 2, then 20 skipped bytes, flagA at 24, then 4 skipped bytes,
        // flagB at 29, so 30 bytes are consumed before the label buffer.
        data.readByte();
        data.readByte();
        offset = data.readShort();

        data.skipRead(20);
        flagA = data.readByte();
        data.skipRead(4);
        flagB = data.readByte();

        // The label is 16 bytes taken 20 bytes before the end of the remaining data
        byte[] lbBuf = data.readBytes(msg.length - 33);
        // With msg.length 60, the buffer is 27 bytes and the label spans indices 7 to 22. A buffer
        // needs at least 20 bytes, which means a msg.length of at least 53.
        label = StringUtils.cutAtNul(new String(lbBuf, lbBuf.length - 20, 16));
    }
}
