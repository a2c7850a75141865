/*
 * FieldList codec that reads one byte and masks it with 0xFF, so the value is 0 to 255 rather than
 * signed.
 */
package blob.console3;

import blob.buffer.ByteStream;
import blob.bytes.FieldList;
import blob.bytes.ReadWriteBuffer;

public final class ByteReader implements FieldList.Codec {
    @Override
    public final Object encode(ReadWriteBuffer src) {
        return ((ByteStream) src).readByte() & 0xFF;
    }

    @Override
    public final int length() {
        return 1;
    }
}
