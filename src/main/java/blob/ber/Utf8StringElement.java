/*
 * Carries a UTF8String with tag 12, whose content is the string's UTF-8 bytes with no terminator.
 */
package blob.ber;

import blob.bytes.ReadWriteBuffer;
import blob.devson.DevsonException;
import blob.devson.DevsonValue;

import java.nio.charset.StandardCharsets;

public final class Utf8StringElement extends Element {
    public String value;

    public Utf8StringElement() {
        this.tagNumber = 12;
    }

    @Override
    public void writeContent(ReadWriteBuffer out) {
        out.writeString(this.value, StandardCharsets.UTF_8);
    }

    @Override
    public int contentLength() {
        // Counts UTF-8 bytes, not chars; "é" gives 2. The count must match what writeString writes
        // for the header to be correct.
        byte[] data = this.value.getBytes(StandardCharsets.UTF_8);
        return data.length;
    }

    @Override
    public DevsonValue toValue() {
        DevsonValue value = new DevsonValue();
        value.addValue(this.value);
        return value;
    }

    @Override
    public Element copy() {
        return new Utf8StringElement();
    }

    @Override
    public void readContent(ReadWriteBuffer in, ElementDecoder decoder) {
        // Reads exactly length bytes and decodes them as UTF-8.
        this.value = in.readFixedString(this.length, StandardCharsets.UTF_8);
    }

    @Override
    public void fromValue(DevsonValue value) throws DevsonException {
        Object addr = value.values.get(0);
        // The first entry must be a String, and an empty list makes get(0) throw.
        if (!(addr instanceof String)) throw new DevsonException();
        this.value = (String) addr;
    }
}
