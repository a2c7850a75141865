package blob.messages3;

import blob.bytes.ReadWriteBuffer;
import blob.bytes.Int24Buffer;
import java.nio.charset.StandardCharsets;

public class EncodedMessage extends Message {
    @Override
    public final Int24Buffer encode() {

        int size = props.size();
        // The 8 header bytes are the type padded to four ASCII bytes plus a 4-byte big-endian
        // size. The type must be four characters or fewer.
        Int24Buffer w = new Int24Buffer(8 + size);
        byte[] pathBytes = type.getBytes(StandardCharsets.US_ASCII);
        w.writeCount(pathBytes, pathBytes.length);
        int pad = 4 - type.length();
        if (pad > 0) {
            w.skipWrite(pad);
        }
        ReadWriteBuffer.BigEndian.writeInt(w, size);
        props.write(w);
        return w;
    }

    public EncodedMessage() {

    }
}
