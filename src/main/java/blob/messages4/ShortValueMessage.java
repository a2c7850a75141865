/*
 * A message with a fixed 2-byte payload holding one short. Unlike ExtendedValueMessage, the value
 * is added in build, so createWriter alone yields only the header.
 */
package blob.messages4;

import blob.buffer.ByteStream;

public final class ShortValueMessage extends Message {
    public int value;

    public ShortValueMessage(byte id) {
        super(id);
    }

    @Override
    public final int getSize() {
        return 2;
    }

    @Override
    public final ByteStream build() {
        ByteStream createWriter = createWriter();
        createWriter.writeShort(this.value);
        return createWriter;
    }

    @Override
    public final boolean read(ByteStream byteStream) {
        this.value = byteStream.readShort();
        return true;
    }
}
