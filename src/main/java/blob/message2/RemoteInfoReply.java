/*
 * Encodes and decodes a type 0x0c reply carrying three 4-byte address fields, a flags byte and a
 * 19-byte name. The constructor passes its code and value straight to SysMessage, and encode needs
 * every field to be set.
 */
package blob.message2;

public final class RemoteInfoReply extends blob.mixer.sysex.SysMessage {
    public RemoteInfoReply(byte code, int value) {
        super(code, value);
    }

    @Override public final byte getTypeCode() { return 0x0c; }

    public byte[] ipAddress;
    public byte[] subnetMask;
    public byte[] gateway;
    public byte flags;
    public String name;

    @Override public final int getDataLength() {
        // 32 = three 4-byte fields (12) + flags (1) + name (19).
        return 32;
    }

    @Override public final int getExpectedLength() { return 28; }

    @Override public final void readBody(blob.buffer.ByteStream in) {
        ipAddress = in.readBytes(4);
        subnetMask = in.readBytes(4);
        gateway = in.readBytes(4);
        flags = in.readByte();
        // The 19 raw bytes go through bytesToCString to produce the name string.
        name = blob.util2.StringUtils.bytesToCString(in.readBytes(19));
    }

    @Override public final String toString() {
        return "Remote info reply";
    }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = fillHeader();
        // Each address array is written at its own length, so the layout only matches
        // getDataLength when each holds four bytes.
        bb.writeRange(ipAddress, 0, ipAddress.length);
        bb.writeRange(subnetMask, 0, subnetMask.length);
        bb.writeRange(gateway, 0, gateway.length);
        bb.writeByte(flags);
        // Writes the name's bytes in the platform charset, cut to the 19-byte field; the buffer's
        // zeros pad a shorter name.
        final byte[] nameBytes = name.getBytes();
        bb.writeRange(nameBytes, 0, Math.min(19, nameBytes.length));
        return bb;
    }
}
