package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;

/**
 * Base of every payload type. Each subclass fixes its wire layout in write and read.
 */
public abstract class Record {
    public int recordId;

    // Returns the serialized payload size without the framing header.
    public abstract int getSize();
    public abstract void write(ByteStream out);
    public abstract void read(BufferedMessage msg, ByteStream data);
}
