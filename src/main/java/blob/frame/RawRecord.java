/*
 * Holds a record body as the three header bytes followed by uninterpreted bytes.
 */
package blob.frame;

import blob.midi4.GrowableBuffer;

public final class RawRecord extends HeaderRecord {
    public byte[] data;
    @Override
    public final void writeBody(GrowableBuffer buffer) {
        super.writeBody(buffer);
        buffer.writeRange(data, 0, data.length);
    }
    @Override
    public final int bodyLength() {
        return 3 + data.length;
    }
    @Override
    public final void readBody(GrowableBuffer buffer) {
        // Takes all but the last available byte, so the end byte stays unread; a buffer holding 5
        // bytes yields 4.
        this.data = buffer.readBytes(buffer.available() - 1);
    }
    /**
     * Starts with an empty payload and another record's header, giving a body of just three bytes.
     */
    public RawRecord(Settings2 settings, HeaderRecord from) {
        super(settings);
        this.data = new byte[0];
        copyHeaderFrom(from);
    }
    // Leaves data unset; it is expected to be filled by readBody.
    public RawRecord(Settings2 settings) {
        super(settings);
    }
}
