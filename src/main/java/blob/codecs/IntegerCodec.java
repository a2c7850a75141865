/*
 * Codec for Integer values that writes them with writeShort and reads them back with readUShort.
 * It reports a fixed size of 2 and kind 2, under id 3.
 */
package blob.codecs;

import blob.binary.BinaryBuffer;
import blob.effects.EffectUtils;

public final class IntegerCodec extends EffectUtils {



    @Override
    public final void writeInteger(Integer value, BinaryBuffer out) {
        out.writeShort(value);
    }

    @Override
    public final void write(Object value, BinaryBuffer out) {
        this.writeInteger((Integer) value, out);
    }

    @Override
    public final int getKind() {
        return 2;
    }

    @Override
    public final int getId() {
        return 3;
    }

    @Override
    public final Integer readInteger(BinaryBuffer in) {
        // The read is unsigned, so every result lies in 0 to 65535; the untyped read below does
        // the same.
        return in.readUShort();
    }

    @Override
    public final Object read(BinaryBuffer in) {
        return in.readUShort();
    }

    @Override
    public final int sizeOf(Object value) {
        // the cast only checks the argument type
        Integer checked = (Integer) value;
        return 2;
    }
}
