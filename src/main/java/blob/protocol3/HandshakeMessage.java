/*
 * Serializes a READY handshake whose body is the key/value pairs in fields, in the layout
 * MessageDecoder parses back.
 */
package blob.protocol3;

import blob.bytes.ReadWriteBuffer;
import blob.pending.WorkNameQuery;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class HandshakeMessage extends WorkNameQuery {
    public final HashMap fields;

    public HandshakeMessage() {
        this.fields = new HashMap();
        this.database = "READY";
    }

    public final byte[] toBytes() {
        HashMap map = this.fields;

        // Per pair, the body holds one length byte plus the key, then a four-byte length plus the
        // value. For example, {"a":"xy"} gives 2 + 6 = 8.
        int payloadSize = 0;
        for (Map.Entry<String, String> field : (Set<Map.Entry<String, String>>) map.entrySet()) {
            payloadSize += field.getKey().length() + 1;
            payloadSize += field.getValue().length() + 4;
        }

        ReadWriteBuffer buffer = WorkNameQuery.buildPacket(payloadSize, (String) this.database);

        // Both loops walk the same map, so the writes fill the precomputed size. For ASCII text
        // the encoded byte counts equal length().
        for (Map.Entry<String, String> field : (Set<Map.Entry<String, String>>) map.entrySet()) {
            String key = field.getKey();
            byte keyLength = (byte) key.length();
            buffer.writeByte(keyLength);
            final byte[] keyBytes = key.getBytes(StandardCharsets.US_ASCII);
            buffer.writeCount(keyBytes, keyBytes.length);

            String val = field.getValue();
            ReadWriteBuffer.BigEndian.writeInt(buffer, val.length());
            final byte[] valueBytes = val.getBytes(StandardCharsets.US_ASCII);
            buffer.writeCount(valueBytes, valueBytes.length);

        }

        return buffer.data;
    }
}
