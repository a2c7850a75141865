/*
 * Read-only record: a short index, two skipped bytes, two flag bytes, one ignored byte and an
 * 18-byte ASCII name.
 */
package blob.packets;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.Record;

import java.nio.charset.StandardCharsets;

public final class StatusPacket extends Record {
    public int index;
    public byte flag1;
    public byte flag2;
    public String name;

    @Override
    public final void write(ByteStream output) {
    }

    @Override
    public final int getSize() {
        return 29;
    }

    @Override
    public final void read(BufferedMessage message, ByteStream input) {
        index = input.readShort();
        input.skipRead(2);
        // The flags are kept as signed bytes, so values above 127 read as negative.
        flag1 = input.readByte();
        flag2 = input.readByte();
        input.readByte();
        name = input.readFixedString(18, StandardCharsets.US_ASCII);
    }
}
