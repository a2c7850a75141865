/*
 * Encodes a type 0x17 message that carries an index, an enabled flag and a text field. It has no
 * readBody of its own.
 */
package blob.message2;

public class NamedMessage extends blob.mixer.sysex.SysMessage {
    public NamedMessage() {
        super((byte) 0, 5);
    }

    @Override public final byte getTypeCode() { return 0x17; }

    public int index;
    public boolean enabled = false;
    public String text;

    @Override public int getDataLength() {
        // 40 = index (2) + flag (1) + gap (5) + text field (32).
        return 40;
    }

    @Override public final int getExpectedLength() { return 29; }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = fillHeader();
        bb.writeShort(index);
        bb.writeByte((byte) (enabled ?0 :1));//0 = enabled, 1 = disabled
        bb.skipWrite(5);
        // text must be non-null; it is encoded in the platform charset and written into a 32-byte
        // field.
        bb.writeRawBytes(text.getBytes(), 32);
        return bb;
    }
}
