/*
 * Builds a complete frame from a start byte, the magic and flag bytes from the settings, the
 * subclass body, and an end byte.
 */
package blob.frame;

import blob.midi4.GrowableBuffer;

public abstract class Record {
    public final Settings2 settings;
    public final GrowableBuffer encode() {
        int length = bodyLength();
        Settings2 settings = this.settings;
        // bodyLength runs before writeBody; the extra four bytes cover the start, magic, flag and
        // end bytes.
        GrowableBuffer buffer = new GrowableBuffer(length + 4);
        // SysEx start (0xF0)
        buffer.writeByte((byte) -16);
        buffer.writeByte(settings.magic);
        // The two flags are ORed, so flagA 32 and flagB 1 give 33.
        buffer.writeByte((byte) (settings.flagA | settings.flagB));
        writeBody(buffer);
        // SysEx end (0xF7)
        buffer.writeByte((byte) -9);
        return buffer;
    }
    public Record(Settings2 settings) {
        this.settings = settings;
    }
    public abstract void writeBody(GrowableBuffer buffer);

    public abstract int bodyLength();
}
