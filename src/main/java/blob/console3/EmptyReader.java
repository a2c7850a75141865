package blob.console3;

import blob.buffer.ByteStream;
import blob.bytes.FieldList;
import blob.bytes.ReadWriteBuffer;

/**
 * Zero-length codec. It consumes nothing and always yields null.
 */
public final class EmptyReader implements FieldList.Codec {
    @Override
    public final Object encode(ReadWriteBuffer src) {
        ByteStream reader = (ByteStream) src;

        return null;
    }

    @Override
    public final int length() {
        return 0;
    }
}
