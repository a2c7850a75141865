/*
 * Decodes a parameter description: after a skipped 32-bit word it reads a count, a 16-bit index,
 * name and unit strings, and a 16-bit flag word whose 0xf0 bits choose what follows. That category
 * may add a maximum string length, a float range with steps, an integer range or a list of
 * enumerated entries. readTrailer works out length on its own from a 16- or 32-bit size, and
 * toString turns the decoded state into readable text. Encoding writes only the type code.
 */
package blob.fields;

import blob.fxpanel.ObjectFactory;
import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.handlers.ParamFactory;
import blob.e4.Pair2;
import blob.util2.StringUtils;
import java.util.ArrayList;

public final class ParamInfo extends Field2 {
    /**
     * Filled only by the 0x50 and 0x60 categories, and cleared on every read.
     */
    public final ArrayList enums = new ArrayList<>();
    public int count;
    public int index;
    public String name;
    public String unit;
    public int maxLength;
    public float maxValue;
    public float minValue;
    public int flagBits;
    public int steps;
    public boolean isPlain;
    public boolean isLog;

    public ParamInfo() {
        super((byte) 0xdf);
    }

    /**
     * One unsigned length byte (0 to 255) comes before the bytes, which are decoded with the
     * platform default charset; a length of 0 gives an empty string.
     */
    public static String readString(Int24Buffer buffer) {
        int length = buffer.readByte() & 0xff;
        return new String(buffer.readBytes(length));
    }

    @Override
    public final void write(Int24Buffer buffer) {
        buffer.writeByte(typeCode);
    }

    @Override
    public final int getSize() {
        return 3;
    }

    @Override
    public final int getCount() {
        return 7;
    }

    @Override
    public final Object getValue() {
        return null;
    }

    @Override
    public final void read(Int24Buffer buffer) {
        // The first 32-bit word is read only to move past it; its value is dropped.
        ReadWriteBuffer.bigEndian.readInt(buffer);
        this.count = ReadWriteBuffer.bigEndian.readInt(buffer);
        this.index = ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
        this.name = readString(buffer);
        this.unit = readString(buffer);
        int read16 = ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
        this.flagBits = read16;
        // The category is bits 4 to 7 of the flag word; for example flags 0x0153 gives 0x50 (80),
        // the string-pair enum case.
        int i = read16 & 0xf0;
        ArrayList arrayList = this.enums;
        // All derived fields are reset before branching, so a reused instance keeps nothing from
        // an earlier read and only the branch taken fills its fields.
        arrayList.clear();
        this.minValue = 0.0f;
        this.maxValue = 0.0f;
        this.steps = 0;
        this.maxLength = 0;
        this.isPlain = i == 0;
        this.isLog = false;
        // Category 0x70: only a 16-bit maximum string length follows.
        if (i == 112) {
            this.maxLength = ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
            return;
        }
        // If the buffer ends partway through a range, the exception is swallowed and whatever was
        // read stays, e.g. minValue set while maxValue is still 0.
        try {
            // Categories 0x10 and 0x20 have the same layout: float min, float max, then an int
            // step count.
            if (i == 16) {
                this.minValue = Float.intBitsToFloat(ReadWriteBuffer.bigEndian.readInt(buffer));
                this.maxValue = Float.intBitsToFloat(ReadWriteBuffer.bigEndian.readInt(buffer));
                this.steps = ReadWriteBuffer.bigEndian.readInt(buffer);
                return;
            }
            if (i == 32) {
                this.minValue = Float.intBitsToFloat(ReadWriteBuffer.bigEndian.readInt(buffer));
                this.maxValue = Float.intBitsToFloat(ReadWriteBuffer.bigEndian.readInt(buffer));
                this.steps = ReadWriteBuffer.bigEndian.readInt(buffer);
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e3) {
            // truncated range data is tolerated
            return;
        }
        // Category 0x30 reads nothing more, and neither does any category not handled below.
        if (i != 48) {
            if (i == 80) {
                // Category 0x50: a 16-bit entry count, then pairs of strings. A short buffer
                // becomes a RuntimeException that names the entry position and the parameter.
                int count = ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
                int entry = 0;
                while (entry < count) {
                    String first = null;
                    try {
                        first = readString(buffer);
                        String second = readString(buffer);
                        // The second string read is passed as the pair's first constructor
                        // argument.
                        arrayList.add(new Pair2(second, first));
                        entry++;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        throw new RuntimeException("Error parsing enum " + entry + "/" + count + " of " + this.name + " (" + first + "," + ((String) null) + "): " + e.getMessage(), e);
                    }
                }
                // isLog is set even when the count is 0; toString then finds enums empty and
                // prints the zero range as integers.
                this.isLog = true;
            } else if (i == 96) {
                // Category 0x60: a 16-bit count, then entries of a float bit pattern followed by a
                // label string; the float is kept as decimal text, e.g. 0.5f as "0.5".
                int count2 = ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
                int entry = 0;
                while (entry < count2) {
                    try {
                        float intBitsToFloat = Float.intBitsToFloat(ReadWriteBuffer.bigEndian.readInt(buffer));
                        arrayList.add(new Pair2(readString(buffer), String.valueOf(intBitsToFloat)));
                        entry++;
                    } catch (ArrayIndexOutOfBoundsException e2) {
                        throw new RuntimeException("Error parsing enum " + entry + "/" + count2 + " of " + this.name + ": " + e2.getMessage(), e2);
                    }
                }
            } else if (i == 64) {
                // Category 0x40: the two ints are converted to float by value, not reinterpreted
                // as bits, so 10 becomes 10.0.
                float read = ReadWriteBuffer.bigEndian.readInt(buffer);
                this.minValue = read;
                float read2 = ReadWriteBuffer.bigEndian.readInt(buffer);
                this.maxValue = read2;
                // Any range other than exactly 0 to 1 sets isLog.
                if (read != 0.0f || read2 != 1.0f) {
                    this.isLog = true;
                }
            }
        }
    }

    @Override
    public final void readTrailer(Int24Buffer buffer) {
        // A nonzero 16-bit value counts 4 extra bytes, which are subtracted (20 gives length 16).
        // Zero means a 32-bit size follows instead.
        int read16 = ReadWriteBuffer.bigEndian.readUnsignedShort(buffer);
        this.length = read16;
        if (read16 != 0) {
            this.length = read16 - 4;
        } else {
            // The int is masked as an unsigned 32-bit value before it is narrowed back to int.
            this.length = (int) (((long) ReadWriteBuffer.bigEndian.readInt(buffer)) & 4294967295L);
        }
    }

    @Override
    public final String toString() {
        String concat;
        // Without a name, the index alone labels the parameter.
        if (StringUtils.isNullOrEmpty(this.name)) {
            concat = String.valueOf(this.index);
        } else {
            concat = ParamFactory.concat(new StringBuilder().append(this.name).append(" ("), this.unit, ")");
        }
        // Category 0 descriptions end at the label.
        if (this.isPlain) {
            return concat;
        }
        String described = ObjectFactory.builderOf(concat, " flags ").append(this.flagBits).append(", index: ").append(this.index).toString();
        // The remaining branches are tried in a fixed order: string length, enum list, integer
        // range, then float range with steps.
        if (this.maxLength > 0) {
            return ObjectFactory.builderOf(described, " string max length: ").append(this.maxLength).toString();
        }
        ArrayList arrayList = this.enums;
        if (!arrayList.isEmpty()) {
            String enumText = described.concat(" enums:\n");
            int size = arrayList.size();
            int i = 0;
            while (i < size) {
                Pair2 pair2 = (Pair2) arrayList.get(i);
                i++;
                // Each entry is one tab-indented line that joins the pair's second and first
                // elements with ": ".
                enumText = ParamFactory.concat(ObjectFactory.builderOf(enumText, "\t").append((String) pair2.second).append(": "), (String) pair2.first, "\n");
            }
            return enumText;
        }
        if (this.isLog) {
            // Here the range is cut to ints, so 2.7 prints as 2.
            return ObjectFactory.builderOf(described, ", min: ").append((int) this.minValue).append(", max: ").append((int) this.maxValue).toString();
        }
        return ObjectFactory.builderOf(described, " isLog: false, min: ").append(this.minValue).append(", max: ").append(this.maxValue).append(", steps: ").append(this.steps).toString();
    }
}
