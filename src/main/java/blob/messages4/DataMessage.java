/*
 * A message that carries a raw byte array after the header; a null array means an empty payload.
 */
package blob.messages4;

import blob.buffer.ByteStream;

public class DataMessage extends Message {
    public byte[] data;

    public DataMessage(byte id) {
        super(id);
    }

    @Override
    public final int getSize() {
        return this.data == null ? 0 : this.data.length;
    }

    @Override
    public final ByteStream build() {
        ByteStream createWriter = createWriter();
        if (this.data != null) {
            createWriter.writeRange(this.data, 0, this.data.length);
        }
        return createWriter;
    }

    @Override
    public final boolean read(ByteStream byteStream) {
        // Uses the length recorded by createWriter, so writer must exist from an earlier build or
        // createWriter call; otherwise this throws NullPointerException.
        this.data = byteStream.readBytes(this.writer.length);
        return true;
    }
}
