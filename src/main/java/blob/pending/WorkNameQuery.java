/*
 * Holds a database reference and builds a length-prefixed title packet.
 */
package blob.pending;

import java.nio.charset.StandardCharsets;

public class WorkNameQuery {
    public Object database;

    public static blob.bytes.ReadWriteBuffer buildPacket(int deviceAddress, String title) {
        // Example: a 3-character title with deviceAddress 2 gives size 8 and the bytes 4, 6, 3
        // followed by the 3 title bytes. The last 2 bytes of capacity are not written here. The
        // byte casts keep only the low 8 bits, so a size above 257 wraps.
        int size = 2 + 1 + title.length() + deviceAddress;
        blob.bytes.ReadWriteBuffer patchPacket = new blob.bytes.ReadWriteBuffer(size);
        patchPacket.writeByte((byte)4);
        patchPacket.writeByte((byte)(size - 2));
        patchPacket.writeByte((byte)title.length());
        byte[] bArr = title.getBytes(StandardCharsets.US_ASCII);
        patchPacket.writeCount(bArr, bArr.length);
        return patchPacket;
    }
}
