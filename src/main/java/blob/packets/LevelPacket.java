/*
 * Read-only record of four shorts: index, bus, a raw level and a param; write emits nothing.
 */
package blob.packets;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.Record;

public final class LevelPacket extends Record {
    public int index;
    public int bus;
    public int level;
    public int param;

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
        bus = input.readShort();
        int raw = input.readShort();
        // The mask applies to the whole sum, so raw 0x0203 gives (2*10 + 515) & 0xFF = 23.
        level = (raw >> 8) * 10 + raw & 0xff;
        param = input.readShort();
    }
}
