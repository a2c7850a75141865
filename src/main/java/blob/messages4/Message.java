package blob.messages4;

import blob.buffer.ByteStream;

public abstract class Message implements MessageBuilder {
    public final byte id;
    public BufferedMessage writer;

    public Message(byte id) {
        this.id = id;
    }

    /**
     * Creates the 6-byte header for this message and returns a stream sized for the payload.
     */
    public ByteStream createWriter() {
        // Each call replaces writer, along with the length that DataMessage.read relies on.
        this.writer = new BufferedMessage(6);
        // getSize() is taken here, so it must be valid before building.
        this.writer.length = getSize();
        this.writer.command = this.id;
        return this.writer.getConfig();
    }

    public abstract int getSize();

    @Override
    public ByteStream build() {
        return createWriter();
    }

    /**
     * False means this type reads no payload.
     */
    public boolean read(ByteStream byteStream) {
        return false;
    }
}
