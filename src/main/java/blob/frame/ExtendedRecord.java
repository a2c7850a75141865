/*
 * Writes a body of single bytes, a UTF-8 label, two 14-bit values and an Int24Buffer payload,
 * closed by a trailer byte, for Record.encode to frame.
 */
package blob.frame;

import blob.bytes.Int24Buffer;
import blob.midi4.GrowableBuffer;
import java.nio.charset.StandardCharsets;

public final class ExtendedRecord extends Record {
    public byte kind;
    public byte version;
    public int length;
    public String label;
    public int count;
    public byte reserved1;
    public byte reserved2;
    public Int24Buffer payload;
    public byte trailer;
    @Override
    public final void writeBody(GrowableBuffer buffer) {
        // The length field is recomputed from the payload on every write, so any earlier value is
        // overwritten; a 10-byte payload gives 23, while bodyLength reports 26 for the same
        // payload.
        this.length = payload.data.length + 13;
        buffer.writeByte(kind);
        buffer.writeUInt14(length);
        buffer.writeByte(version);
        buffer.writeString(label, StandardCharsets.UTF_8);
        buffer.writeUInt14(count);
        buffer.writeByte(reserved1);
        buffer.writeByte(reserved2);
        buffer.writeRange(payload.data, 0, payload.data.length);
        buffer.writeByte(trailer);
    }
    public ExtendedRecord(Settings2 settings) {
        super(settings);
    }
    @Override
    public final int bodyLength() {
        return payload.data.length + 16;
    }
}
