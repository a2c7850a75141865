/*
 * Channel record read as two unsigned bytes, two ignored bytes and four shorts, twelve bytes in
 * all, which matches getSize.
 */
package blob.packets;

import blob.buffer.ByteStream;
import blob.codec3.ChannelRecord;
import blob.messages4.BufferedMessage;

public final class MeterPacket extends ChannelRecord {
    public int channel, type, start, end, step, value;

    @Override
    public final int getSize() {
        return 12;
    }

    @Override
    public final void read(BufferedMessage message, ByteStream input) {
        // Channel and type are masked to the range 0 to 255.
        channel = input.readByte() & 0xff;
        type = input.readByte() & 0xff;
        input.readByte();
        input.readByte();
        start = input.readShort();
        end = input.readShort();
        step = input.readShort();
        value = input.readShort();
    }
}
