/*
 * FieldList codec that reads a fixed six-byte US-ASCII string from a ByteStream; length() reports
 * the same six bytes the read consumes.
 */
package blob.console3;

import blob.buffer.ByteStream;
import blob.bytes.FieldList;
import blob.bytes.ReadWriteBuffer;

import java.nio.charset.StandardCharsets;

public final class AsciiReader implements FieldList.Codec {
    @Override
    public final Object encode(ReadWriteBuffer src) {
        return ((ByteStream) src).readFixedString(6, StandardCharsets.US_ASCII);
    }

    @Override
    public final int length() {
        return 6;
    }
}
