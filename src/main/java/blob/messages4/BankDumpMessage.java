/*
 * A message whose header reserves 120 records of 12 bytes, 1440 bytes in all.
 */
package blob.messages4;

import blob.buffer.ByteStream;

public final class BankDumpMessage extends Message {
    public BankDumpMessage(byte id) {
        super(id);
    }

    @Override
    public final int getSize() {
        return 120 * 12;
    }

    @Override
    public final ByteStream build() {
        ByteStream createWriter = createWriter();
        // Writes 116 records of six shorts. The first short is 0 for record 0 and i + 26
        // otherwise, so records 1 and 115 start with 27 and 141.
        for (int i = 0; i < 116; i++) {
            createWriter.writeShort(i > 0 ? i + 26 : 0);
            createWriter.writeShort(0);
            createWriter.writeShort(16);
            createWriter.writeShort(9);
            createWriter.writeShort(i);
            createWriter.writeShort(0);
        }
        return createWriter;
    }

    @Override
    public final boolean read(ByteStream byteStream) {
        // Skips 120 records of six shorts without keeping any value, and always reports success.
        for (int i = 0; i < 120; i++) {
            byteStream.readShort();
            byteStream.readShort();
            byteStream.readShort();
            byteStream.readShort();
            byteStream.readShort();
            byteStream.readShort();
        }
        return true;
    }
}
