/*
 * Encodes and decodes the subtype 0x15 subscribe request, laid out as an ignored byte, the subtype
 * and a 34-byte mask. encode appends the mask after whatever SysSubBase.encode writes, so the
 * default mask goes out unless a caller replaces it.
 */
package blob.message2;

public class ConsoleSubscribeRequest extends blob.mixer.sysex.SysSubBase {
    public ConsoleSubscribeRequest() {
        super((byte) 0, 5);
    }

    @Override public byte getSubTypeCode() { return 0x15; }

    /**
     * 36 = the ignored byte, the subtype byte and the 34-byte mask.
     */
    @Override public final int getDataLength() { return 34 + 1 + 1; }

    @Override public final int getExpectedLength() { return 25; }

    public byte[] mask = new byte[] {
            0,   0,  -6, -63,  35,   6,   4,   0,
            0,  40, -47,   4,  28,   0,   0,   0,
            0,   0,   0,   0,   0,   0,   0,   0,
            0,   0,   0,   0,   0,   0,   0,   0,
            0,   0
    };

    @Override public final void readBody(blob.buffer.ByteStream in) {
        in.readByte();//unused
        subType = in.readByte();
        // Reads as many bytes as the current mask holds, so the array stays 34 bytes long.
        mask = in.readBytes(mask.length);
    }

    @Override public final String toString() { return "Console subscribe"; }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = super.encode();
        bb.writeRange(mask, 0, mask.length);
        return bb;
    }
}
