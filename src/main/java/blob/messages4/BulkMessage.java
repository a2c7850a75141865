/*
 * A message whose header declares a 32-byte payload; build writes the short value 1 after the
 * header.
 */
package blob.messages4;

import blob.buffer.ByteStream;

public final class BulkMessage extends Message {
    public BulkMessage(byte id) {
        super(id);
    }

    @Override
    public final int getSize() {
        return 32;
    }

    @Override
    public final ByteStream build() {
        ByteStream createWriter = createWriter();
        createWriter.writeShort(1);
        return createWriter;
    }
}
