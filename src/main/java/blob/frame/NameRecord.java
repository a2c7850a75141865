/*
 * Writes a body of two magic bytes, a UTF-8 name and a 14-bit index.
 */
package blob.frame;

import blob.midi4.GrowableBuffer;
import java.nio.charset.StandardCharsets;

public final class NameRecord extends Record {
    public byte magicA = 62;
    public byte magicB = 25;
    public String name;
    public int index;
    @Override
    public final void writeBody(GrowableBuffer buffer) {
        buffer.writeByte(magicA);
        buffer.writeByte(magicB);
        buffer.writeString(name, StandardCharsets.UTF_8);
        buffer.writeUInt14(index);
    }
    public NameRecord(Settings2 settings) {
        super(settings);
        // Sets flagA on the Settings2 object passed in, so every record encoded with that same
        // object gets 32 ORed into its flag byte.
        settings.flagA = 32;
    }
    @Override
    public final int bodyLength() {
        return 12;
    }
}
