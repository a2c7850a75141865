/*
 * Encodes a BER BOOLEAN as one content byte: 0xFF for true and 0x00 for false.
 */
package blob.ber;

import blob.bytes.ReadWriteBuffer;
import blob.devson.DevsonException;
import blob.devson.DevsonValue;

public final class BooleanElement extends Element {
    public boolean value;

    public BooleanElement() {
        this.tagNumber = 1;
    }

    @Override
    public void writeContent(ReadWriteBuffer out) {
        out.writeByte((byte) (this.value ? 0xFF : 0));
    }

    @Override
    public int contentLength() {
        return 1;
    }

    @Override
    public DevsonValue toValue() {
        DevsonValue value = new DevsonValue();
        value.addBoolean(this.value);
        return value;
    }

    @Override
    public Element copy() {
        return new BooleanElement();
    }

    @Override
    public void readContent(ReadWriteBuffer in, ElementDecoder decoder) {
        // Any nonzero byte decodes as true, so 0x01 is accepted as well as 0xFF.
        this.value = in.readByte() != 0;
    }

    @Override
    public void fromValue(DevsonValue value) throws DevsonException {
        Object addr = value.values.get(0);
        // Only a Boolean first entry is accepted; an empty values list makes get(0) throw.
        if (!(addr instanceof Boolean)) throw new DevsonException();
        this.value = (boolean) addr;
    }
}
