/*
 * Carries raw bytes as a BER OCTET STRING with tag 4. The decoder also uses it for every primitive
 * element whose tag it does not know.
 */
package blob.ber;

import blob.bytes.ReadWriteBuffer;
import blob.devson.DevsonException;
import blob.devson.DevsonValue;

public final class ByteArrayElement extends Element {
    public byte[] value;

    public ByteArrayElement() {
        this.tagNumber = 4;
    }

    @Override
    public void writeContent(ReadWriteBuffer out) {
        // value must be set before encoding; content is the array bytes unchanged, with no header.
        out.writeCount(this.value, this.value.length);
    }

    @Override
    public int contentLength() {
        return this.value.length;
    }

    @Override
    public DevsonValue toValue() {
        DevsonValue value = new DevsonValue();
        value.values.add(this.value);
        return value;
    }

    @Override
    public Element copy() {
        return new ByteArrayElement();
    }

    @Override
    public void readContent(ReadWriteBuffer in, ElementDecoder decoder) {
        this.value = in.readBytes(this.length);
    }

    @Override
    public void fromValue(DevsonValue value) throws DevsonException {
        // Only the first entry is used. An empty list leaves value unchanged, which is null on a
        // fresh instance.
        for (Object addr : value.values) {
            if (!(addr instanceof byte[])) throw new DevsonException();
            this.value = (byte[]) addr;
            break;
        }
    }
}
