package blob.frame;

import blob.midi4.GrowableBuffer;

public final class SizedRecord extends HeaderRecord {
    public int valueA;
    public int valueB;
    public int valueC;
    public byte[] data;
    @Override
    public final void writeBody(GrowableBuffer buffer) {
        super.writeBody(buffer);
        buffer.writeUInt14(valueA);
        buffer.writeUInt14(valueB);
        buffer.writeUInt14(valueC);
        buffer.writeRange(data, 0, data.length);
    }
    public SizedRecord(Settings2 settings) {
        super(settings);
        this.data = new byte[0];
        // A new record is type 1 with an empty payload; the two-argument constructor leaves
        // typeCode at 0 and data null.
        this.typeCode = 1;
    }
    // Leaves data and typeCode unset; data is expected to be filled by readBody.
    public SizedRecord(Settings2 settings, int ignored) {
        super(settings);
    }
    @Override
    public final int bodyLength() {
        // 9 is the three header bytes plus three 14-bit values at two bytes each.
        return 9 + data.length;
    }
    @Override
    public final void readBody(GrowableBuffer buffer) {
        // With fewer than six bytes the record keeps its current values, except that a null data
        // left by the two-argument constructor becomes an empty payload.
        if (buffer.available() < 6) {
            if (this.data == null) {
                this.data = new byte[0];
            }
            return;
        }
        this.valueA = buffer.readUInt14();
        this.valueB = buffer.readUInt14();
        this.valueC = buffer.readUInt14();
        // Leaves the end byte unread; Math.max keeps the count at zero when nothing follows the
        // three values.
        this.data = buffer.readBytes(Math.max(0, buffer.available() - 1));
    }
}
