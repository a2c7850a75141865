/*
 * Carries an opaque body of type 0x06 whose size comes from the header length field. readBody
 * fills data from that length, and encode writes the header followed by the same bytes.
 */
package blob.message2;

public final class DataDumpReply extends blob.mixer.sysex.SysMessage {
    public DataDumpReply() {
        super((byte) 0, 5);
    }

    @Override public final byte getTypeCode() { return 0x06; }

    public byte[] data = new byte[0];

    /**
     * Tracks the current array, so replacing data changes the declared length.
     */
    @Override public final int getDataLength() { return data.length; }

    @Override public final int getExpectedLength() { return 7; }

    @Override public final void readBody(blob.buffer.ByteStream in) {
        // The header is cast to SysHeader for its length; a negative length is clamped to 0 and
        // gives an empty body.
        data = in.readBytes(Math.max(0, ((blob.mixer.sysex.SysHeader) (blob.netheader.NetHeaderBase) header).length));
    }

    @Override public final String toString() { return "Data dump reply"; }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = fillHeader();
        bb.writeRange(data, 0, data.length);
        return bb;
    }
}
