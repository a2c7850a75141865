/*
 * Writes the three header bytes (two prefix bytes and a type code) that subclasses put at the
 * start of their body.
 */
package blob.frame;

import blob.midi4.GrowableBuffer;

public class HeaderRecord extends Record {
    public byte prefixA = 62;
    public byte prefixB = 25;
    public byte typeCode;
    @Override
    public void writeBody(GrowableBuffer buffer) {
        buffer.writeByte(this.prefixA);
        buffer.writeByte(this.prefixB);
        buffer.writeByte(this.typeCode);
    }
    public HeaderRecord(Settings2 settings) {
        super(settings);
    }
    /**
     * Copies all three header bytes, so a new record reuses the prefixes and type code of another.
     */
    public final void copyHeaderFrom(HeaderRecord headerRecord) {
        this.prefixA = headerRecord.prefixA;
        this.prefixB = headerRecord.prefixB;
        this.typeCode = headerRecord.typeCode;
    }
    @Override
    public int bodyLength() {
        return 3;
    }

    /**
     * Reads nothing here; subclasses override it to parse what follows the header.
     */
    public void readBody(GrowableBuffer buffer) {
    }
}
