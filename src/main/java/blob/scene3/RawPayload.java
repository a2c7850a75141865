/*
 * Captures everything after a four-byte skip as raw bytes, and nothing is written back.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;

public final class RawPayload extends Record {
    public byte[] data;

    @Override
    public final void write(ByteStream bs) {
    }

    @Override
    public final int getSize() {
        return 0;
    }

    @Override
    public final void read(BufferedMessage msg, ByteStream bs) {
        bs.skipRead(4);
        // The count is measured from the absolute readPos, so for example readPos 7 and msg.length
        // 30 read 23 bytes.
        data = bs.readBytes(msg.length - bs.readPos);
    }
}
