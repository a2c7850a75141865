/*
 * Encodes and decodes a type 0x13 reply with a 120-byte body, held as one raw array. The table is
 * the default until readBody replaces it, and encode writes whatever the array holds after the
 * header.
 */
package blob.message2;

public final class UserInfoReply extends blob.mixer.sysex.SysMessage {
    public UserInfoReply() {
        super((byte) 0, 5);
    }

    @Override public final byte getTypeCode() { return 0x13; }

    /**
     * The default is 15 rows of 8, 120 bytes in all, which matches getDataLength.
     */
    public byte[] userInfo = new byte[] {
            0,   0,   1,   0,   9,  14, 100, -112,
           -1,   0,  99,   0,   0,   0,   0,   0,
            0,   0,   0,   0,   9,  14, 100, -112,
           -1,   0,  99,   0,   0,   0,   0,   0,
            0,   0,   0,   0,   9,  14, 100, -112,
           -1,   0,   0,   0,   0,   0,   0,   0,
            0,   0,   0,   0,   9,  14, 100, -112,
           -1,   0,  99,   0,   0,   0,   0,   0,
            0,   0,   0,   0,   9,  14, 100, -112,
           -1,   0,  99,   0,   0,   0,   0,   0,
            0,   0,   0,   0,   9,  14, 100, -112,
           -1,   0,  99,   0,   0,   0,   0,   0,
            0,   0,   0,   0,   9,  14, 100, -112,
           -1,   0,  99,   0,   0,   0,   0,   0,
            0,   0,   0,   0,  90,  90,  90,  90
    };

    @Override public final int getDataLength() {
        // This is fixed, so a reassigned userInfo must stay 120 bytes for the header to match the
        // body.
        return 120;
    }

    @Override public final int getExpectedLength() { return 34; }

    @Override public final void readBody(blob.buffer.ByteStream in) {
        // Reads as many bytes as the current array holds, so the array keeps its 120-byte length.
        userInfo = in.readBytes(userInfo.length);
    }

    @Override public final String toString() { return "User info reply"; }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = fillHeader();
        bb.writeRange(userInfo, 0, userInfo.length);
        return bb;
    }
}
