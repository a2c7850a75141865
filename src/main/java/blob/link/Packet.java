/*
 * Builds outgoing link packets: a three-byte header, the payload written from offset 3, and a
 * two-byte checksum that encode appends.
 */
package blob.link;

import blob.bytes.Int24Buffer;

public final class Packet {
    public byte type;
    public int length;
    public Int24Buffer buffer;

    public Packet(int messageLength) {
        super();
        this.length = messageLength;
        // Five extra bytes hold the header and the checksum, so a 10-byte payload gets a 15-byte
        // buffer.
        this.buffer = new Int24Buffer(messageLength + 5);
        this.buffer.writePos = 3;
    }

    public Packet() {}

    public final byte[] encode() {
        this.buffer.writePos = 0;
        this.buffer.writeByte((byte) -128);
        int totalLength = this.length + 3;
        // The length byte counts the header plus the payload, so a 10-byte payload writes 13 and
        // then the type. Above 255 the type byte is replaced: a total of 259 writes 0xFF then 3,
        // and exactly 262 writes 0xFF twice, which is how PacketReader decodes them.
        if (totalLength == 262) {
            this.buffer.writeByte((byte) -1);
            this.buffer.writeByte((byte) -1);
        } else if (totalLength > 255) {
            this.buffer.writeByte((byte) -1);
            this.buffer.writeByte((byte) (this.length - 253));
        } else {
            this.buffer.writeByte((byte) totalLength);
            this.buffer.writeByte(this.type);
        }
        // CRC-16 (init 0xFFFF, reflected polynomial 0xA001) over all but the two trailing checksum bytes
        int crc = 65535;
        byte[] packetData = this.buffer.data;
        int dataLength = packetData.length - 2;
        int byteIdx = 0;
        for (int i = 0; i < dataLength; ++i) {
            crc ^= packetData[byteIdx++] & 255;
            for (int j = 0; j < 8; ++j) {
                crc = (crc & 1) != 0 ? crc >> 1 ^ '\ua001' : crc >> 1;
            }
        }
        crc &= '\uffff';
        packetData[packetData.length - 2] = (byte) (crc >> 8 & 255);
        packetData[packetData.length - 1] = (byte) (crc & 255);
        return packetData;
    }
}
