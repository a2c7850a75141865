/*
 * Codec for Short values stored as a single byte, with id 1 and size 1.
 */
package blob.codecs;

import blob.binary.BinaryBuffer;
import blob.format.SerialHelper;

public final class ShortCodec extends SerialHelper {



    @Override
    public final Short read(BinaryBuffer in) {
        // Masking with 255 makes the read unsigned, from 0 to 255. A written 300 keeps only its
        // low byte and reads back as 44.
        return (short) (in.readByte() & 255);
    }

    @Override
    public final void write(Short value, BinaryBuffer out) {
        out.writeByte((byte) value.shortValue());
    }

    @Override
    public final int getId() {
        return 1;
    }

    @Override
    public final int sizeOf(Short value) {
        // the cast only checks the argument type
        Short checked = value;
        return 1;
    }

    @Override
    public final int getSize() {
        return 1;
    }



    public ShortCodec(int size) {
        super(size);
    }
}
