/*
 * Encodes an ASCII string as the type code, an explicit length byte and then the characters, so
 * its size is the length plus 2.
 */
package blob.fields;

import blob.bytes.Int24Buffer;
import java.nio.charset.StandardCharsets;

public final class ShortStringField extends PrefixedStringBase {

    public ShortStringField(byte typeCode, byte expectedCode) {
        super(typeCode, expectedCode);
    }

    @Override
    public final void write(Int24Buffer buffer) {
        buffer.writeByte(typeCode);
        // Only the low 8 bits of the length are kept in this byte.
        buffer.writeByte((byte) this.text.length());
        buffer.writeAll(this.text.getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public final int getSize() {
        return this.text.length() + 2;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final void readTrailer(Int24Buffer buffer) {
        super.readTrailer(buffer);
        // The length the parent works out from flags is replaced by the next byte, 0 to 255.
        length = buffer.readByte() & 0xff;
    }
}
