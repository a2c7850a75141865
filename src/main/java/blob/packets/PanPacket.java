/*
 * Read-only record: index, two skipped bytes, raw pan, then bus, eight bytes in all.
 */
package blob.packets;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.Record;

public final class PanPacket extends Record {
    public int index;
    public int bus;
    public int pan;

    @Override
    public final void write(ByteStream output) {
    }

    @Override
    public final int getSize() {
        return 8;
    }

    @Override
    public final void read(BufferedMessage message, ByteStream input) {
        index = input.readShort();
        input.skipRead(2);
        int raw = input.readShort();
        // The mask applies to the whole sum, so raw 0x0105 gives (10 + 261) & 0xFF = 15.
        pan = (raw >> 8) * 10 + raw & 0xff;
        bus = input.readShort();
    }
}
