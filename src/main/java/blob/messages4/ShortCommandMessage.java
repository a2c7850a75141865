/*
 * A message whose payload is one short value, with its declared size taken from the adjustable
 * length field.
 */
package blob.messages4;

import blob.buffer.ByteStream;

public final class ShortCommandMessage extends Message {
    public int value;
    /** Payload size in bytes, as PaflFactory sets it; the payload is one short. */
    public int length = 2;

    public ShortCommandMessage(byte id) {
        super(id);
    }

    @Override
    public final int getSize() {
        // The header's length field follows this value, while build writes one short whatever the
        // value is.
        return this.length;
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
