/*
 * Stores a list of integers encoded with tag 13 as back-to-back varints and no separators. Length
 * is the sum of the varint byte counts. Decoding reads varints until exactly the declared number
 * of content bytes has been consumed.
 */
package blob.ber;

import blob.bytes.ReadWriteBuffer;
import blob.devson.DevsonValue;
import blob.netheader.AppConfigurator;

import java.util.ArrayList;

public final class IntegerListElement extends Element {
    /**
     * Raw list whose entries are Integer; writeContent, contentLength and toValue all cast each
     * entry to Integer or int.
     */
    public final ArrayList values = new ArrayList();

    public IntegerListElement() {
        this.tagNumber = 13;
    }

    @Override
    public void writeContent(ReadWriteBuffer out) {
        for (int i = 0, count = this.values.size(); i < count; i++) {
            Integer value = (Integer) this.values.get(i);
            byte[] encoded = AppConfigurator.encodeVarint(value);
            out.writeCount(encoded, encoded.length);
        }
    }

    @Override
    public int contentLength() {
        // Re-encodes each value to count bytes, so this agrees with writeContent only if
        // encodeVarint is deterministic.
        int result = 0;
        for (int i = 0, count = this.values.size(); i < count; i++) {
            Integer value = (Integer) this.values.get(i);
            byte[] encoded = AppConfigurator.encodeVarint(value);
            result += encoded.length;
        }
        return result;
    }

    @Override
    public DevsonValue toValue() {
        DevsonValue value = new DevsonValue();
        for (Object addr : this.values) {
            value.addInt((int) addr);
        }
        return value;
    }

    @Override
    public Element copy() {
        return new IntegerListElement();
    }

    @Override
    public void readContent(ReadWriteBuffer in, ElementDecoder decoder) {
        int readStart = in.readPos;
        // Progress is measured against readPos, so a varint that crosses the end of the declared
        // length is still read whole.
        while (in.readPos - readStart < this.length) {
            Integer next = AppConfigurator.readVarint(in, this.length);
            this.values.add(next);
        }
    }

    @Override
    public void fromValue(DevsonValue value) {
        for (Object addr : value.values) {
            // Each entry must be a Long or the cast throws ClassCastException. Narrowing keeps
            // only the low 32 bits.
            int data = (int) (long) (Long) addr;
            this.values.add(data);
        }
    }
}
