/*
 * Splits a raw byte packet into an id and a run of unsigned 16-bit values, choosing the header
 * layout from the first byte. Formats 1 to 4 have a one-byte id and formats 5 and 6 a two-byte id.
 * Any other first byte yields null. The result keeps the raw array as it was given.
 */
package blob.avantis;

import blob.pincode.ByteStream;

public final class PacketDecoder {
    public String name;
    public int type;
    public int count;
    public byte[] data;

    public static final class DecodedPacket {
        public byte[] raw;
        public int id;
        public int[] samples;
    }

    public static DecodedPacket decode(byte[] blob) {
        DecodedPacket packet = new DecodedPacket();
        packet.raw = blob;
        ByteStream stream = new ByteStream(blob);
        int byte0 = stream.readByte();
        stream.readByte(); // second header byte is skipped
        // After the skipped second byte, formats 1 to 4 read a one-byte id and skip 19 more bytes,
        // so values start at byte 22 and a 30-byte blob gives 4 values.
        if (byte0 == 1 || byte0 == 2 || byte0 == 3 || byte0 == 4) {
            packet.id = stream.readByte();
            stream.skipRead(19);
            int remaining = (blob.length - stream.readPos) / 2;
            int[] values = new int[remaining];
            for (int i = 0; i < remaining; i++) {
                values[i] = stream.readUnsignedShort();
            }
            packet.samples = values;
            return packet;
        } else if (byte0 == 5) {
            packet.id = stream.readUnsignedShort();
            stream.skipRead(19);
            stream.skipRead(4);
            // The header here is 27 bytes long, and an odd byte left after the values is never
            // read, so a 30-byte blob gives one value.
            int remaining = (blob.length - stream.readPos) / 2;
            int[] values = new int[remaining];
            for (int i = 0; i < remaining; i++) {
                values[i] = stream.readUnsignedShort();
            }
            packet.samples = values;
            return packet;
        } else if (byte0 == 6) {
            packet.id = stream.readUnsignedShort();
            // Format 6 skips one byte more than format 5, so its values start at byte 28.
            stream.skipRead(20);
            stream.skipRead(4);
            int remaining = (blob.length - stream.readPos) / 2;
            int[] values = new int[remaining];
            for (int i = 0; i < remaining; i++) {
                values[i] = stream.readUnsignedShort();
            }
            packet.samples = values;
            return packet;
        }
        return null;
    }
}
