/*
 * Builds the 6-byte header that starts every Message stream: a 127 marker byte, the command byte
 * and the int payload length.
 */
package blob.messages4;

import blob.buffer.ByteStream;
import blob.netheader.NetHeaderBase;

public final class BufferedMessage extends NetHeaderBase {
    public byte command;
    public int length;

    public BufferedMessage(int size) {
        super(size);
    }

    public final int getPayloadLength() {
        // The stream capacity is the header plus the payload, so a 12-byte payload gives 18.
        return this.length + 6;
    }

    @Override
    public final ByteStream getConfig() {
        ByteStream byteStream = new ByteStream(getPayloadLength());
        byteStream.writeByte((byte) 127);
        byteStream.writeByte(this.command);
        byteStream.writeInt(this.length);
        return byteStream;
    }
}
