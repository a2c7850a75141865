/*
 * Chunk that reads a one-byte count after two skipped bytes and keeps the reader's whole data
 * array.
 */
package blob.preset6;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;

public final class CountedChunk extends DataChunk {
    public int count;

    @Override
    public final void read(BufferedMessage setInfo, ByteStream reader) {
        // Skips two bytes, then takes the third byte as count.
        reader.skipRead(2);
        int b = reader.readByte();
        this.count = b;
        this.data = reader.data;
    }
}
