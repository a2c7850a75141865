/*
 * Encodes and decodes the subtype 1 request, laid out as an ignored byte, the subtype and six
 * password bytes. encode appends the password after whatever SysSubBase.encode writes.
 */
package blob.message2;

public final class PasswordValidateRequest extends blob.mixer.sysex.SysSubBase {
    public PasswordValidateRequest() {
        super((byte) 0, 5);
    }

    @Override public final byte getSubTypeCode() { return 1; }

    /**
     * 8 = ignored byte + subtype byte + six password bytes.
     */
    @Override public final int getDataLength() { return 1 + 1 + 6; }

    @Override public final int getExpectedLength() { return 18; }

    public byte[] password = new byte[0];

    @Override public final void readBody(blob.buffer.ByteStream in) {
        in.readByte();//unused
        subType = in.readByte();
        // Always reads exactly six bytes, whatever the header length says.
        password = in.readBytes(6);
    }

    @Override public final String toString() { return "PwValidationReq user: "+ subType +", pass: "+ blob.util2.StringUtils.toHexSpaced(password, password.length); }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = super.encode();
        // Writes the array at its own length, so it must hold six bytes to match getDataLength;
        // the default empty array writes nothing.
        bb.writeRange(password, 0, password.length);
        return bb;
    }
}
