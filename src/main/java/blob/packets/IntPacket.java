/*
 * Record carrying one int, written and read as four bytes at the same position so the two stay
 * symmetric; getSize reports those four bytes.
 */
package blob.packets;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.Record;

public class IntPacket extends Record {
    public int value;

    @Override
    public final void write(ByteStream output) {
        output.writeInt(value);
    }

    @Override
    public final int getSize() {
        return 4;
    }

    @Override
    public final void read(BufferedMessage message, ByteStream input) {
        value = (int) input.readInt();
    }
}
