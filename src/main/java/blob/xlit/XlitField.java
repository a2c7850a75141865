/*
 * Declares one value field of a declaration tree and encodes it. write emits the declaration: a
 * type byte, little-endian size and count shorts, and the ASCII name at a width of 24. writeValue
 * encodes one cell by type and size. Packed size-0 bits are left to the group.
 */
package blob.xlit;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.channel11.EqDefaults;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Value field of a declaration. */
public final class XlitField extends XlitNode {

    /**
     * Value type: 0: string, 1: signed int, 2: unsigned int
     * (an unsigned field of size 0 is a packed bit).
     */
    public byte valueType;

    @Override
    public void write(LittleEndianBuffer sink) {
        sink.writeByte(this.valueType);
        ReadWriteBuffer.LITTLE_ENDIAN.writeShortLE(sink, this.size);
        ReadWriteBuffer.LITTLE_ENDIAN.writeShortLE(sink, this.count);
        sink.writeRawBytes(this.name.getBytes(StandardCharsets.US_ASCII), 24);
    }

    @Override
    public int computeSize() {
        return this.size;
    }

    @Override
    public int computeSpan() {
        // The parent's 3-byte PR tag plus the 1+2+2+24 bytes written by write make these 32.
        return 32;
    }

    @Override
    public List<XlitNode> getChildren() {
        // A field has no children, so it returns null rather than an empty list; callers of
        // getChildren must check for it.
        return null;
    }

    @Override
    public XlitNode findChild(String name) {
        return null;
    }

    /** Writes one value by type and size. */
    public final void writeValue(LittleEndianBuffer sink, XlitCell seed) {
        if (this.valueType == 0) { // string
            // A non-String value is written as an empty array with the field's size as the width.
            byte[] data = new byte[0];
            if (seed.value instanceof String) {
                data = ((String)seed.value).getBytes(StandardCharsets.US_ASCII);
            }

            sink.writeRawBytes(data, this.size);
        } else {
            // Any other value type leaves number at 0; a Float is truncated toward zero, e.g. 2.9f
            // gives 2 and -2.9f gives -2.
            int number = 0;
            if (seed.value instanceof Boolean) {
                if ((Boolean)seed.value) {
                    number = 1;
                }
            } else if (seed.value instanceof Integer) {
                number = (Integer)seed.value;
            } else if (seed.value instanceof Float) {
                number = ((Float)seed.value).intValue();
            }

            // Types other than 1 and 2 write nothing for a non-string value.
            if (this.valueType != 1 && this.valueType != 2) {
                return;
            }

            if (this.valueType == 1) { // signed int
                if (this.size == 1) {
                    // The cast keeps only the low byte, e.g. 300 is written as 44.
                    sink.writeByte((byte)number);
                    return;
                }

                if (this.size == 2) {
                    ReadWriteBuffer.LITTLE_ENDIAN.writeShortLE(sink, number);
                    return;
                }

                if (this.size == 4) {
                    sink.writeIntLE(number);
                    return;
                }
            }

            // unsigned int, and signed ints of any other size
            if (this.size == 0) {
                // A size-0 field is a packed bit, which XlitGroup.writeValues writes directly;
                // reaching here reports a failure and writes nothing.
                EqDefaults.fail("");
                return;
            }

            if (this.size == 1) {
                sink.writeByte((byte)number);
                return;
            }

            if (this.size == 2) {
                ReadWriteBuffer.LITTLE_ENDIAN.writeShortLE(sink, number);
                return;
            }

            // Sizes other than 0, 1, 2 and 4 write nothing.
            if (this.size == 4) {
                sink.writeIntLE(number);
                return;
            }
        }
    }
}
