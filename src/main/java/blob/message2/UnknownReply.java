/*
 * Encodes and decodes a type 0x12 reply with a fixed 12-byte body that is kept raw. The
 * constructor passes its code and value straight to SysMessage.
 */
package blob.message2;

public final class UnknownReply extends blob.mixer.sysex.SysMessage {
    public UnknownReply(byte code, int value) {
        super(code, value);
    }

    @Override public final byte getTypeCode() { return 0x12; }

    public byte[] data = new byte[12];

    @Override public final int getDataLength() { return 12; }

    @Override public final int getExpectedLength() { return 21; }

    @Override public final void readBody(blob.buffer.ByteStream in) {
        // Reads as many bytes as the current array holds, so data stays 12 bytes and matches
        // getDataLength.
        data = in.readBytes(data.length);
    }

    @Override public final String toString() {
        return "Unknown1 reply: "+ blob.util2.StringUtils.toHexSpaced(data, data.length);
    }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = fillHeader();
        bb.writeRange(data, 0, data.length);
        return bb;
    }
}
