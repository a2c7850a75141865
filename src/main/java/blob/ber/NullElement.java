/*
 * Represents a BER NULL with tag 5. It has zero content bytes on the wire and no value.
 */
package blob.ber;

import blob.bytes.ReadWriteBuffer;
import blob.devson.DevsonValue;

public final class NullElement extends Element {
    public NullElement() {
        this.tagNumber = 5;
    }

    @Override
    public void writeContent(ReadWriteBuffer out) {
        // No content
    }

    @Override
    public int contentLength() {
        return 0;
    }

    @Override
    public DevsonValue toValue() {
        // Returns null instead of an empty value, so callers must check for it.
        return null;
    }

    @Override
    public Element copy() {
        return new NullElement();
    }

    @Override
    public void readContent(ReadWriteBuffer in, ElementDecoder decoder) {
        // No content
    }

    @Override
    public void fromValue(DevsonValue value) {
        // No content
    }
}
