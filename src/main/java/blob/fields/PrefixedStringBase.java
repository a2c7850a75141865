/*
 * Stores an ASCII string whose length is folded into the leading byte as typeCode - 1 + length.
 * readTrailer reverses that, and read then takes that many bytes.
 */
package blob.fields;

import blob.bytes.Int24Buffer;
import java.nio.charset.StandardCharsets;

public class PrefixedStringBase extends StringField {
    public PrefixedStringBase() {
        super((byte) 0x80, (byte) 0xbf);
    }

    public PrefixedStringBase(byte typeCode, byte expectedCode) {
        super(typeCode, expectedCode);
    }

    // the string length is carried in the leading byte, counted from typeCode
    @Override
    public void write(Int24Buffer buffer) {
        // With typeCode 0x80, "abc" writes 0x82; readTrailer then gives 0x82 - 0x80 + 1 = 3.
        buffer.writeByte((byte) (((typeCode & 0xff) - 1) + (text.length() & 0xff)));
        buffer.writeAll(this.text.getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public int getSize() {
        return 1 + text.length();
    }

    @Override
    public final void read(Int24Buffer buffer) {
        // Relies on length already being set, as readTrailer does from flags.
        this.text = new String(buffer.readBytes(this.length), StandardCharsets.US_ASCII);
    }

    @Override
    public void readTrailer(Int24Buffer buffer) {
        this.length = (flags & 0xff) - (this.typeCode & 0xff) + 1;
    }
}
