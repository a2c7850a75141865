/*
 * Encodes and decodes the subtype 0x13 subscribe request, laid out as an ignored byte, the subtype
 * and a 34-byte mask. encode appends the mask after whatever SysSubBase.encode writes, so the
 * default mask goes out unless a caller replaces it.
 */
package blob.message2;

public class ChannelSubscribeRequest extends blob.mixer.sysex.SysSubBase {
    public ChannelSubscribeRequest() {
        super((byte) 0, 5);
    }

    @Override public byte getSubTypeCode() { return 0x13; }

    /**
     * 36 = the ignored byte, the subtype byte and the 34-byte mask.
     */
    @Override public final int getDataLength() { return 34 + 1 + 1; }

    @Override public final int getExpectedLength() { return 24; }

    public byte[] mask = new byte[] {
            0,   0,  -1,  -1,  -1,  -1,  -1,  -1,
          -97,  15,   0,   0,   0,   0,   0,   0,
            0,   0,   0,   0,   0,   0,   0,   0,
            0,   0,   0,  -32, 3,  -64, -1,  -1,
           -1, 127
    };

    @Override public final void readBody(blob.buffer.ByteStream in) {
        in.readByte();//unused
        subType = in.readByte();
        // Reads as many bytes as the current mask holds, so the array stays 34 bytes long.
        mask = in.readBytes(mask.length);
    }

    @Override public final String toString() { return "Channel subscribe"; }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = super.encode();
        bb.writeRange(mask, 0, mask.length);
        return bb;
    }
}
