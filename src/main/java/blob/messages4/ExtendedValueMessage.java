/*
 * A message with one short value. The value is written in createWriter rather than in build, so
 * the inherited build and any direct createWriter call both emit the header plus the value. read
 * takes the short back.
 */
package blob.messages4;

import blob.buffer.ByteStream;

public final class ExtendedValueMessage extends Message {
    public int value;

    public ExtendedValueMessage(byte id) {
        super(id);
    }

    @Override
    public final int getSize() {
        return 2;
    }

    @Override
    public final ByteStream createWriter() {
        ByteStream createWriter = super.createWriter();
        createWriter.writeShort(this.value);
        return createWriter;
    }

    @Override
    public final boolean read(ByteStream byteStream) {
        this.value = byteStream.readShort();
        return true;
    }
}
