/*
 * Fills a profile record from a fixed binary layout, in stream order: an offset short, two flag
 * bytes, then a 16-byte ASCII label.
 */
package blob.console.chunks;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.ProfileRecord;

import java.nio.charset.StandardCharsets;

public final class ChunkHeaderReader extends ProfileRecord {
    @Override
    public final void read(BufferedMessage message, ByteStream stream) {
        // Reads whose result is not assigned only advance past bytes the record does not keep.
        stream.readByte();
        stream.readByte();
        this.offset = stream.readShort();
        stream.readByte();
        this.flagA = stream.readByte();
        this.flagB = stream.readByte();
        this.label = stream.readFixedString(16, StandardCharsets.US_ASCII);
    }
}
