/*
 * Holds a raw byte array. It writes all of it, reports its length as size, and on read keeps the
 * reader's data array.
 */
package blob.preset6;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.Record;

public class DataChunk extends Record {
    public byte[] data;

    @Override
    public void write(ByteStream writer) {
        byte[] b = this.data;
        // Writes from offset 0 through data.length, so it must agree with getSize.
        writer.writeRange(b, 0, b.length);
    }

    @Override
    public int getSize() {
        return this.data.length;
    }

    @Override
    public void read(BufferedMessage setInfo, ByteStream reader) {
        // Plain assignment, so this chunk shares the array with the reader rather than copying it.
        this.data = reader.data;
    }
}
