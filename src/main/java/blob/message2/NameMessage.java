/*
 * Encodes a type 0x19 message that sets a label for a mode and channel. It has no readBody of its
 * own.
 */
package blob.message2;

public final class NameMessage extends blob.mixer.sysex.SysMessage {
    public NameMessage() {
        super((byte) 0, 5);
    }

    @Override public final byte getTypeCode() { return 0x19; }

    public int mode;
    public int channel;
    public String label;

    @Override public final int getDataLength() {
        // 22 = mode (1) + gap (2) + channel (1) + gap (1) + label field (17).
        return 22;
    }

    @Override public final int getExpectedLength() { return 37; }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = fillHeader();
        bb.writeByte((byte) mode);
        bb.skipWrite(2);
        bb.writeByte((byte) channel);
        bb.skipWrite(1);
        // label must be non-null; it is encoded in the platform charset and written into a 17-byte
        // field.
        bb.writeRawBytes(label.getBytes(), 17);
        return bb;
    }
}
