/*
 * Holds a BER INTEGER of any size as a BigInteger. Content bytes are the value's two's-complement
 * big-endian form, and conversion to a DevsonValue narrows it to a long.
 */
package blob.ber;

import blob.bytes.ReadWriteBuffer;
import blob.devson.DevsonException;
import blob.devson.DevsonValue;

import java.math.BigInteger;

public final class BigIntegerElement extends Element {
    public BigInteger value;

    public BigIntegerElement() {
        this.tagNumber = 2;
    }

    @Override
    public void writeContent(ReadWriteBuffer out) {
        // toByteArray gives the shortest two's-complement form, so 255 becomes {0x00, 0xFF}: two
        // bytes, because a sign byte is kept.
        byte[] data = this.value.toByteArray();
        out.writeCount(data, data.length);
    }

    @Override
    public int contentLength() {
        byte[] data = this.value.toByteArray();
        return data.length;
    }

    @Override
    public DevsonValue toValue() {
        DevsonValue value = new DevsonValue();
        // longValue keeps only the low 64 bits, so larger magnitudes do not survive this
        // conversion.
        value.addValue(this.value.longValue());
        return value;
    }

    @Override
    public Element copy() {
        // Returns an empty instance of the same type; the decoder uses the shared prototype in
        // ElementDecoder this way.
        return new BigIntegerElement();
    }

    @Override
    public void readContent(ReadWriteBuffer in, ElementDecoder decoder) {
        byte[] data = in.readBytes(this.length);
        // A zero-length content makes the BigInteger constructor throw NumberFormatException.
        this.value = new BigInteger(data);
    }

    @Override
    public void fromValue(DevsonValue value) throws DevsonException {
        Object addr = value.values.get(0);
        // The first entry must be a Number, and an empty list makes get(0) throw.
        if (!(addr instanceof Number)) throw new DevsonException();
        this.value = BigInteger.valueOf(value.getValue(0, 0L, Long.class).longValue());
    }
}
