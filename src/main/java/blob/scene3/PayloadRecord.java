/*
 * Read-only record: read takes two kind bytes and wraps the next msg.length - 5 bytes in a new
 * ByteStream, which process interprets. write emits nothing and getSize is zero.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;

public abstract class PayloadRecord extends Record {
    public byte kindA, kindB;
    public ByteStream payload;

    @Override
    public final void write(ByteStream out) {
    }

    @Override
    public final int getSize() {
        return 0;
    }

    @Override
    public final void read(BufferedMessage msg, ByteStream data) {
        kindA = data.readByte();
        kindB = data.readByte();
        payload = new ByteStream(data.readBytes(msg.length - 5));
    }

    public abstract void process();
}
