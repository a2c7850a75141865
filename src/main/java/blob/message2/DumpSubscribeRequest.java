/*
 * Encodes and decodes the subtype 0x14 subscribe request, laid out as an ignored byte, the subtype
 * and a 34-byte mask. encode appends the mask after whatever SysSubBase.encode writes, and
 * toString reports mask byte 3 in hex.
 */
package blob.message2;

public class DumpSubscribeRequest extends blob.mixer.sysex.SysSubBase {
    public DumpSubscribeRequest() {
        super((byte) 0, 5);
    }

    @Override public byte getSubTypeCode() { return 0x14; }

    /**
     * 36 = the ignored byte, the subtype byte and the 34-byte mask.
     */
    @Override public final int getDataLength() { return 34 + 1 + 1; }

    @Override public final int getExpectedLength() { return 26; }

    public byte[] mask = new byte[] {
            0,   0, -1,   0,   0,   0,   0,   0,
            0,   0,  0,   0,   0,   0,   0,   0,
            0,   0,  0,   0,   0,   0,   0,   0,
            0,   0,  0,   0,   0,   0,   0,   0,
            0,   0
    };

    @Override public final void readBody(blob.buffer.ByteStream in) {
        in.readByte();//unused
        subType = in.readByte();
        // Reads as many bytes as the current mask holds, so mask[3] in toString stays in range.
        mask = in.readBytes(mask.length);
    }

    @Override public final String toString() { return "Sends Subscribe "+ blob.util2.StringUtils.toHex(mask[3]); }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = super.encode();
        bb.writeRange(mask, 0, mask.length);
        return bb;
    }
}
