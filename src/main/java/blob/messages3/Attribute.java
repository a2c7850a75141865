package blob.messages3;

import blob.bytes.ReadWriteBuffer;
import blob.bytes.Int24Buffer;
import blob.util2.StringUtils;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Every attribute starts with one type byte: the high nibble is the kind, the low nibble the width
 * or a short length. size() must equal what write() emits, because containers size their buffers
 * from it.
 */
public abstract class Attribute {
    public byte type;

    public abstract Object getValue();
    public abstract Object getValueAt(int index);

    public void write(Int24Buffer w) {
        w.writeByte(type);
    }

    public int size() {
        return 1;
    }

    /**
     * Layout: type byte, then a 4-byte big-endian item count, then count items of getWidth() bytes
     * each.
     */
    public static abstract class SizedAttribute extends Attribute {
        public int length;

        public abstract int getWidth();

        public abstract int getKind();

        public abstract int getCount();

        @Override
        public void write(Int24Buffer w) {
            // high nibble holds the kind, low nibble the item width
            int kind = getKind();
            int width = getWidth();
            type = (byte)((kind & 0xF) << 4);
            type = (byte)(type | (width & 0xF));
            w.writeByte(type);

            // length is refreshed from getCount() on every write, so it follows the current value
            // rather than the parsed one.
            length = getCount();

            ReadWriteBuffer.BigEndian.writeInt(w, length);
        }

        @Override
        public final int size() {
            int itemSize = getWidth();
            int count = getCount();
            // For example, "abc" counts 4 with its extra byte, giving 5 + 4 = 9.
            return 5 + (count * itemSize);
        }
    }

    public static final class StringAttribute extends SizedAttribute {
        public String value;

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public Object getValueAt(int index) {
            // The index is ignored because a string is a single value.
            return value;
        }

        @Override
        public final void write(Int24Buffer w) {
            super.write(w);
        	byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
            w.writeRawBytes(bytes, length);
        }

        @Override
        public final int getCount() {
            // One byte past the characters, so "ab" counts 3. The reader's count includes that
            // byte.
            return value.length() + 1;
        }

        @Override
        public final int getWidth() {
            return 1;
        }

        @Override
        public final int getKind() {
            return 3;
        }

        @Override
        public final String toString() {
            return "str: " + value;
        }

        public StringAttribute(String s) {
        	value = s;
        }

        public StringAttribute() { }
    }

    /**
     * Kind 1, width 4, so the type byte is 0x14 and each value is big-endian.
     */
    public static final class Uint32Attribute extends IntArrayAttribute {
        @Override
        public final void write(Int24Buffer w) {
            super.write(w);

            for (int i : values) {
                ReadWriteBuffer.BigEndian.writeInt(w, i);
            }
        }

        @Override
        public final int getWidth() {
            return 4;
        }

        @Override
        public final int getKind() {
            return 1;
        }

        public Uint32Attribute(int[] x) {
            super(x);
        }

        public Uint32Attribute() {
            super();
        }

        @Override
        public final String toString() {
            return "uint32: " + super.toString();
        }
    }

    /**
     * Kind 2, width 4, so the type byte is 0x24.
     */
    public static final class Int32Attribute extends IntArrayAttribute {
        @Override
        public final void write(Int24Buffer w) {
            super.write(w);

            for (int i : values) {
                ReadWriteBuffer.BigEndian.writeInt(w, i);
            }
        }

        @Override
        public final int getWidth() {
            return 4;
        }

        @Override
        public final int getKind() {
            return 2;
        }

        public Int32Attribute(int[] x) {
            super(x);
        }

        public Int32Attribute() {
            super();
        }

        @Override
        public final String toString() {
            return "int32: " + super.toString();
        }

    }

    /**
     * Kind 1, width 2, so the type byte is 0x12 and values are big-endian.
     */
    public static final class Uint16Attribute extends IntArrayAttribute {
        @Override
        public final void write(Int24Buffer w) {
            super.write(w);

            for (int i : values) {
                ReadWriteBuffer.BigEndian.writeShort(w, i);
            }
        }

        @Override
        public final int getWidth() {
            return 2;
        }

        @Override
        public final int getKind() {
            return 1;
        }

        public Uint16Attribute(int[] x) {
            super(x);
        }

        public Uint16Attribute() {
            super();
        }

        @Override
        public final String toString() {
            return "uint16: " + super.toString();
        }
    }

    /**
     * Kind 2, width 2, so the type byte is 0x22. Values are little-endian here, and
     * AttributeReader reads them the same way. There is only a no-arg constructor, so values must
     * be assigned before size() or write().
     */
    public static final class Int16Attribute extends IntArrayAttribute {

        @Override
        public final void write(Int24Buffer w) {
            super.write(w);

            for (int i : values) {
                ReadWriteBuffer.LittleEndian.writeShortLE(w, i);
            }
        }

        @Override
        public final int getWidth() {
            return 2;
        }

        @Override
        public final int getKind() {
            return 2;
        }

        @Override
        public final String toString() {
            return "int16: " + super.toString();
        }
    }

    /**
     * Kind 1, width 1, so the type byte is 0x11. This is also the wrapper that carries a
     * PropsAttribute payload.
     */
    public static final class BytesAttribute extends SizedAttribute {
        public byte[] value;

        @Override
        public final Object getValue() {
            return value;
        }

        @Override
        public final Object getValueAt(int index) {
            return value[index];
        }

        @Override
        public final int getCount() {
            return value.length;
        }

        @Override
        public final int getWidth() {
            return 1;
        }

        @Override
        public final int getKind() {
            return 1;
        }

        @Override
        public final void write(Int24Buffer w) {
            super.write(w);
            w.writeRange(value, 0, value.length);
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("bytes(").append(value.length).append("):");
            // Arrays of 512 bytes or more show only their length.
            if (value.length < 512) {
                sb.append(StringUtils.toHexSpaced(value, value.length));
            }
            return sb.toString();
        }

        public BytesAttribute(byte[] x) {
            value = x;
        }

        public BytesAttribute() {

        }
    }

    /**
     * Raw bytes with no count word. The type byte's high nibble is always 0.
     */
    public static final class RawBytesAttribute extends Attribute {
        public byte[] bytes;

        @Override
        public final Object getValue() {
            return bytes;
        }

        @Override
        public final Object getValueAt(int index) {
            return bytes[index];
        }

        @Override
        public final void write(Int24Buffer w) {
            // lengths above 15 do not fit the type byte and follow in their own byte
            if (bytes.length > 15) {
                type = 0;
                w.writeByte((byte)0);
                w.writeByte((byte)bytes.length);
            } else {
                // Lengths up to 15 fit in the low nibble.
                type = (byte)(bytes.length & 0xF);
                w.writeByte(type);
            }
            w.writeRange(bytes, 0, bytes.length);
        }

        @Override
        public final int size() {
            return (bytes.length > 15 ? 2 : 1) + bytes.length;
        }

        @Override
        public final String toString() {

            StringBuilder sb = new StringBuilder("bytes(").append(bytes.length).append("):");
            if (this.bytes.length < 512) {
                sb.append(StringUtils.toHexSpaced(this.bytes, this.bytes.length));
            }
            return sb.toString();
        }
    }

    /**
     * Payload layout: 2-byte big-endian flags, version byte, prop count byte, then each prop in
     * list order. The whole payload is emitted as one BytesAttribute.
     */
    public static final class PropsAttribute extends Attribute {
        public final ArrayList props = new ArrayList();
        public byte version = 0x01;
        public byte propCount;
        public int flags;

        @Override
        public final Object getValue() {
            return this.props;
        }

        @Override
        public final Object getValueAt(int index) {
            return props;
        }

	@Override
        public final void write(Int24Buffer w) {
            // b.data becomes the payload as is, so each prop's size() has to match the bytes it
            // writes.
            Int24Buffer b = new Int24Buffer(this.getPayloadSize());
    		ReadWriteBuffer.BigEndian.writeShort(b, flags);
            b.writeByte(version);
            // The count is one byte, so at most 255 props fit.
            b.writeByte((byte)this.props.size());

            for (Object prop : this.props) {
                Attribute a = (Attribute)prop;
                a.write(b);
            }

            BytesAttribute bytesAttribute = new BytesAttribute();
            bytesAttribute.value = b.data;
            bytesAttribute.write(w);
        }

        @Override
        public final int size() {
            // the payload is written wrapped in a bytes attribute
            BytesAttribute bytesAttribute = new BytesAttribute(new byte[0]);
            // An empty BytesAttribute is 5 bytes, type plus count. An empty props list totals 5 +
            // 4 = 9.
            int size = bytesAttribute.size();
            return size + this.getPayloadSize();
        }

        public final int getPayloadSize() {
            // Flags 2 + version 1 + count 1.
            int size = 2 + 1 + 1;

            for (Object attr : props) {
                size += ((Attribute)attr).size();
            }
            return size;
        }

        @Override
        public final String toString() {
            ArrayList<String> list = new ArrayList();

            for (Object attr : this.props) {
                list.add(((Attribute)attr).toString());
            }

            char[] flagHex = new char[8];
            for (int i = 0; i < 8; i++) {
                // Eight hex digits, most significant nibble first, so 0x110 shows as 00000110.
                flagHex[i] = StringUtils.hexDigits[this.flags >>> (7 - i) * 4 & 0xF];
            }

            // Version 1 is labelled a request and any other version a reply.
            return (this.version == 1? "Req":"Reply") + ", flags: " + new String(flagHex) + ", props:\n" +
                    '\t' + StringUtils.join("\n\t", list);
        }
    }

    /**
     * Always written as a fixed 0x10 type byte followed by the value. The reader maps kind 1, id 0
     * to this class.
     */
    public static final class ByteAttribute extends Attribute {
        public byte value;

        @Override
        public final Object getValue() {
            return value;
        }

        @Override
        public final Object getValueAt(int index) {
            return value;
        }

        @Override
        public final void write(Int24Buffer w) {
            w.writeByte((byte) 0x10);
            w.writeByte(value);
        }

        @Override
        public final int size() {
            return 2;
        }

        public ByteAttribute() {
        }
    }

    public static abstract class IntArrayAttribute extends SizedAttribute {
        public int[] values;

        @Override
        public final Object getValue() {
            // Only the first element is returned, so an empty array throws
            // ArrayIndexOutOfBoundsException.
            return values[0];
        }

        @Override
        public final Object getValueAt(int index) {
            return values[index];
        }

        @Override
        public final int getCount() {
            return values.length;
        }

        @Override
        public String toString() {
            if (values.length == 0) {
                return "empty";
            }
            ArrayList<Integer> list = new ArrayList();
            for (int i : values) {
                list.add(i);
            }

            return StringUtils.join(",", list);
        }

        public IntArrayAttribute(int[] len) {
            values = len;
        }

        public IntArrayAttribute() {

        }
    }
}
