/*
 * Encodes and decodes a type 14 reply with a six-byte filter body. It defaults to all zeros, and
 * toString prints it in hex.
 */
package blob.message2;

public final class ShowGlobalFilterReply extends blob.mixer.sysex.SysMessage {
    public ShowGlobalFilterReply() {
        super((byte) 0, 5);
    }

    @Override public final byte getTypeCode() { return 14; }

    public byte[] filter = new byte[] { 0, 0, 0, 0, 0, 0 };

    @Override public final int getDataLength() {
        return 6;
    }

    @Override public final int getExpectedLength() { return 23; }

    @Override public final void readBody(blob.buffer.ByteStream in) {
        // Reads as many bytes as the current array holds, so the filter stays six bytes and
        // matches getDataLength.
        filter = in.readBytes(filter.length);
    }

    @Override public final String toString() {
        return "Show global filter reply: "+ blob.util2.StringUtils.toHexSpaced(filter, filter.length);
    }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = fillHeader();
        bb.writeRange(filter, 0, filter.length);
        return bb;
    }
}
