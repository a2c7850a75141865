/*
 * Base for encoded fields: each subclass writes itself to an Int24Buffer, reads its payload back
 * and reports its value, encoded size and count. flags holds the raw leading byte, which several
 * decoders turn into a value or a length.
 */
package blob.fields;

import blob.bytes.Int24Buffer;

public abstract class Field2 {
    public final byte typeCode;
    public final byte expectedCode;
    public int length;
    // raw leading byte of the encoded value
    public byte flags;
    public int extra;

    public Field2(byte typeCode, byte expectedCode) {
        this.length = 0;
        this.typeCode = typeCode;
        this.expectedCode = expectedCode;
    }

    public Field2(byte typeCode) {
        this.length = 0;
        this.typeCode = typeCode;
        // With a single code, expectedCode is the same as typeCode.
        this.expectedCode = typeCode;
    }

    public int getSize() {
        return 1;
    }

    public int getCount() {
        return 1;
    }

    public abstract void write(Int24Buffer buffer);

    public abstract Object getValue();

    public abstract void read(Int24Buffer buffer);

    /**
     * Does nothing by default; subclasses override it to set length from flags or from the bytes
     * that follow.
     */
    public void readTrailer(Int24Buffer buffer) {
    }
}
