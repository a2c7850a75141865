/*
 * Scene name list record: after a four-byte header, each entry is one byte, a 16-byte ASCII name
 * and 16 further bytes, 33 in all. read fills items until the bytes consumed reach message.length
 * or 300 entries are read. write emits the same layout, leaving a null name as skipped space.
 */
package blob.packets;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.SceneItemReplyMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class NameListPacket extends SceneItemReplyMessage {
    @Override
    public final void write(ByteStream output) {
        output.skipWrite(4);

        for (String item : items) {
            output.writeByte((byte) 0);

            if (item != null) {
                // The name bytes are written with a width of 16; a null name leaves that field
                // skipped.
                output.writeRawBytes(item.getBytes(), 16);
            } else {
                output.skipWrite(16);
            }

            output.skipWrite(16);
        }
    }

    @Override
    public final int getSize() {
        return items.size() * 33 + 2;
    }

    @Override
    public final void read(BufferedMessage message, ByteStream input) {
        ArrayList items = this.items;
        items.clear();

        int startPos = input.readPos;
        input.skipRead(4);

        for (int i = 0; i < 300; i++) {
            input.readByte();

            String text = input.readFixedString(16, StandardCharsets.US_ASCII);
            input.skipRead(16);

            // Empty names are stored as null to keep each item at its position; the end-of-message
            // check runs after every entry.
            if (text.isEmpty()) {
                items.add(null);
            } else {
                items.add(text);
            }

            // Consumed bytes include the header, so with message.length 70 the loop stops after
            // two entries (37 bytes after the first, then 70).
            if (input.readPos - startPos >= message.length) {
                return;
            }
        }
    }
}
