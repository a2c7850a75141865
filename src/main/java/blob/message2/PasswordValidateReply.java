/*
 * Encodes and decodes the two-byte type 2 reply, which is a zero byte followed by a result byte.
 * The result defaults to 1 until readBody sets it.
 */
package blob.message2;

public final class PasswordValidateReply extends blob.mixer.sysex.SysMessage {
    public PasswordValidateReply() {
        super((byte) 0, 5);
    }

    @Override public final byte getTypeCode() { return 2; }

    @Override public final int getDataLength() { return 2; }

    @Override public final int getExpectedLength() { return 19; }

    public byte result = 1;

    @Override public final void readBody(blob.buffer.ByteStream in) {
        // The first byte is dropped on read, and encode always writes 0 in its place.
        in.readByte();//unused
        result = in.readByte();
    }

    @Override public final String toString() { return "Validate password reply: "+ result; }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = fillHeader();
        bb.writeByte((byte) 0);
        bb.writeByte(result);
        return bb;
    }
}
