/*
 * A message with a 12-byte payload made of four single bytes, a short value and six fixed bytes.
 */
package blob.messages4;

import blob.buffer.ByteStream;

public final class ParamMessage extends Message {
    public byte first;
    public byte second;
    public byte third;
    public byte fourth;
    public int value;

    public ParamMessage(byte id) {
        super(id);
    }

    @Override
    public final int getSize() {
        return 12;
    }

    @Override
    public final ByteStream build() {
        ByteStream createWriter = createWriter();
        createWriter.writeByte(this.first);
        createWriter.writeByte(this.second);
        createWriter.writeByte(this.third);
        createWriter.writeByte(this.fourth);
        createWriter.writeShort(this.value);
        // The trailing bytes are the constants 0, 0, 0, 4, 0, 0; together with the four bytes and
        // the short, they fill the 12 that getSize declares.
        createWriter.writeByte((byte) 0);
        createWriter.writeByte((byte) 0);
        createWriter.writeByte((byte) 0);
        createWriter.writeByte((byte) 4);
        createWriter.writeByte((byte) 0);
        createWriter.writeByte((byte) 0);
        return createWriter;
    }

    @Override
    public final boolean read(ByteStream byteStream) {
        this.first = byteStream.readByte();
        this.second = byteStream.readByte();
        this.third = byteStream.readByte();
        this.fourth = byteStream.readByte();
        this.value = byteStream.readShort();
        return true;
    }
}
