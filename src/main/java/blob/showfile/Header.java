package blob.showfile;

/**
 * Packet header: 0xAB, flags, a length field ((length - 12) / 4 for lengths of at least 16, else 0),
 * mode, marker, followed by a checksum over the preceding header bytes.
 */
public final class Header {
    public byte flags;
    public int length;
    public byte mode;
    public byte marker = 0x13;

    /**
     * Computes a checksum over bytes [from..to) of the packet buffer.
     * Result = -1 - sum(unsigned bytes).
     */
    public static int checksum(PacketWriter writer, int from, int to) {
        byte[] data = writer.data;
        int sum = -1;
        for (int offset = from; offset < to; offset++) {
            sum -= (data[offset] & 0xFF);
        }
        return sum;
    }

    public final void write(PacketWriter writer) {
        var start = writer.writePos;
        writer.writeByte((byte) 0xAB);
        writer.writeByte(this.flags);
        int len = this.length;
        // The length field counts 4-byte units beyond 12 bytes, e.g. 20 gives 2, and lengths below
        // 16 are sent as 0.
        if (len >= 16) {
            writer.writeShort((len - 12) / 4);
        } else {
            writer.writeShort(0);
        }
        writer.writeByte(this.mode);
        writer.writeByte(this.marker);
        // Written last because it covers the six bytes already written from start.
        writer.writeShort(checksum(writer, start, writer.writePos));
    }
}
