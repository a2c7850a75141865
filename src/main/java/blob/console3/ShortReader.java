/*
 * FieldList codec that reads one short from a ByteStream and reports its two-byte length.
 */
package blob.console3;

import blob.buffer.ByteStream;
import blob.bytes.FieldList;
import blob.bytes.ReadWriteBuffer;

public final class ShortReader implements FieldList.Codec {
    @Override
    public final Object encode(ReadWriteBuffer src) {
        return ((ByteStream) src).readShort();
    }

    @Override
    public final int length() {
        return 2;
    }
}
