/*
 * Read-only record whose payload is the message body after a four-byte skip; write emits nothing.
 */
package blob.packets;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.Record;

public final class BlobPacket extends Record {
    public byte[] payload;

    @Override
    public final void write(ByteStream output) {
    }

    @Override
    public final int getSize() {
        return 8;
    }

    @Override
    public final void read(BufferedMessage message, ByteStream input) {
        // The payload length is message.length minus 7, so a length of 20 yields 13 bytes.
        input.skipRead(4);
        payload = input.readBytes(message.length - 7);
    }
}
