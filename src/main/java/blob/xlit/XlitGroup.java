/*
 * Models a group of a declaration tree and moves both its declaration and its values through
 * little-endian buffers. write recomputes the sizes and emits a header followed by each child
 * tagged COL or PR. It sets each nested group's kind to that group's byte offset in the record.
 * read parses the declaration back, stopping once the declared size is covered. readValues and
 * writeValues walk the fields and then the columns in the same order. They pack runs of size-0
 * unsigned fields into bits, so a RowData read by one can be written back by the other.
 */
package blob.xlit;

import blob.bytes.BitReader;
import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.channel11.EqDefaults;
import blob.format.SerialHelper;
import blob.importing.ImportSpec;
import blob.d4.SettingsCodec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Group node: value fields and nested groups (columns). */
public final class XlitGroup extends XlitNode {

    /** Declaration size of the value fields. */
    public int fieldBytes;

    /** Offset of this group's values inside the parent's record. */
    public int kind;

    /** Declaration size of the nested groups. */
    public int blockSize;

    /** Value fields in declaration order. */
    public final ArrayList<XlitField> fields;

    /** Nested groups in declaration order. */
    public final ArrayList<XlitGroup> columns;

    /** All children in declaration order, fields and groups interleaved. */
    public final ArrayList<XlitNode> children;

    /**
     * Header shared by every group in the tree; read uses its sectionCount to bound how far the
     * declarations extend.
     */
    public final XlitHeader layout;

    public XlitGroup(XlitHeader layout) {
        this.fields = new ArrayList<>();
        this.columns = new ArrayList<>();
        this.children = new ArrayList<>();
        this.layout = layout;
    }

    /**
     * Writes the declaration header (name[24], fieldBytes, blockSize, kind,
     * size, count) followed by each child, tagged "COL" or "PR ".
     */
    @Override
    public void write(LittleEndianBuffer sink) {
        // Both declaration sizes are recomputed on every write, so fields and columns added after
        // a read are counted.
        this.fieldBytes = 0;
        for (XlitField field : this.fields) {
            this.fieldBytes += field.computeSpan();
        }

        this.blockSize = 0;
        for (XlitGroup column : this.columns) {
            this.blockSize += column.computeSpan();
        }

        // size is refreshed as well, so the header carries computeSize rather than the value read
        // earlier.
        this.size = this.computeSize();
        // A one-byte tag that read skips with skipRead(1), without checking its value.
        sink.writeByte((byte) 0x30);
        sink.writeRawBytes(this.name.getBytes(StandardCharsets.US_ASCII), 24);
        sink.writeIntLE(this.fieldBytes);
        sink.writeIntLE(this.blockSize);
        sink.writeIntLE(this.kind);
        sink.writeIntLE(this.size);
        sink.writeIntLE(this.count);
        // An empty record writes no children, matching read, which also reads no children when
        // size is 0.
        if (this.size != 0) {
            // Columns follow the fields block, so the first column starts at computeFieldBytes and
            // each later column starts after count elements of the one before. E.g. a fields block
            // of 6 and a column of size 4 and count 3 give offsets 6 and then 18. kind is set
            // before the child writes its own header, so the header carries the new offset.
            int offset = this.computeFieldBytes();
            for (XlitNode child : this.children) {
                if (child instanceof XlitGroup) {
                    XlitGroup group = (XlitGroup) child;
                    group.kind = offset;
                    byte[] tag = "COL".getBytes(StandardCharsets.US_ASCII);
                    sink.writeRange(tag, 0, tag.length);
                    child.write(sink);
                    offset += group.size * group.count;
                } else {
                    byte[] tag = "PR ".getBytes(StandardCharsets.US_ASCII);
                    sink.writeRange(tag, 0, tag.length);
                    child.write(sink);
                }
            }
        }
    }

    /** Record size: the fields block plus every column's elements. */
    @Override
    public int computeSize() {
        int total = 0;
        for (XlitNode column : this.columns) {
            // column.computeSize recurses, so nested columns are counted; e.g. a fields block of 6
            // plus a column of size 4 and count 3 gives 6 + 12 = 18.
            total += column.computeSize() * column.count;
        }

        return total + this.computeFieldBytes();
    }

    @Override
    public XlitNode findChild(String name) {
        for (XlitNode child : this.children) {
            if (child.name.equals(name)) {
                return child;
            }
        }

        return null;
    }

    /** 48 header bytes plus the children's declarations. */
    @Override
    public int computeSpan() {
        // The 45 header bytes that write emits (1 + 24 + 5×4) plus the parent's 3-byte COL tag.
        int total = 48;
        for (XlitNode child : this.children) {
            total += child.computeSpan();
        }

        return total;
    }

    @Override
    public List<XlitNode> getChildren() {
        return this.children;
    }

    @Override
    public XlitNode resolvePath(ImportSpec spec, int depth) {
        // Each level uses one id as a child index in declaration order, the same index read stores
        // in offset; an id out of range throws IndexOutOfBoundsException from ArrayList.get.
        if (depth >= spec.ids.length) {
            return this;
        } else {
            int ordinal = spec.ids[depth];
            return this.children.get(ordinal).resolvePath(spec, depth + 1);
        }
    }

    /**
     * Size of the fields block: each field spans size*count bytes, except
     * size-0 fields, which are packed as bits -- 8 per byte, each run
     * byte-aligned.
     */
    public final int computeFieldBytes() {
        int result = 0;
        int pendingBoolBits = 0;
        for (XlitField field : this.fields) {
            int fieldSize = field.computeSize();
            if (fieldSize == 0) {
                // Any size-0 field, whatever its type, joins the current bit run; e.g. runs of 3
                // and 6 bits give 9 bits, which is ceilDiv(9, 8) = 2 bytes.
                pendingBoolBits += field.count;
            } else {
                // A sized field closes the run; e.g. 10 bits followed by a size-4 field with count
                // 2 gives 2 + 8 = 10 bytes.
                if (pendingBoolBits > 0) {
                    result += SerialHelper.ceilDiv(pendingBoolBits, 8);
                }

                result += fieldSize * field.count;
                pendingBoolBits = 0;
            }
        }

        // A run that ends the field list is added after the loop.
        if (pendingBoolBits > 0) {
            result += SerialHelper.ceilDiv(pendingBoolBits, 8);
        }

        return result;
    }

    /** Writes the values in the layout read by readValues. */
    public final void writeValues(LittleEndianBuffer source, RowData values) {
        // Cells are consumed from values in order through valueIndex, and rows through childIndex,
        // so values must have exactly the shape readValues builds.
        boolean inBoolRun = false;
        BitReader bits = new BitReader();
        int valueIndex = 0;
        for (XlitField field : this.fields) {
            if (field.size == 0 && field.valueType == 2) { // boolean bit
                if (!inBoolRun) {
                    // A new run binds the bit cursor to the buffer at its current write position.
                    bits.setSource(source);
                }

                for (int index = 0; index < field.count; ++index) {
                    XlitCell seed = values.values.get(valueIndex++);
                    // The value must be a Boolean; any other type throws ClassCastException, and
                    // null throws NullPointerException when unboxed.
                    boolean bit = (Boolean)seed.value ? true : false;
                    ReadWriteBuffer target = bits.source;
                    byte[] data = target.data;
                    int position = target.writePos;
                    // Sets or clears one bit in the byte at writePos and keeps the others, e.g.
                    // setting bit 2 on 0x01 gives 0x05. The result of readBits(1) is the number of
                    // bytes that writePos then skips.
                    byte current = data[position];
                    int bitPos = bits.bitPos;
                    data[position] = (byte) (bit ? current | 1 << bitPos : current & ~(1 << bitPos));
                    target.skipWrite(bits.readBits(1));
                }

                inBoolRun = true;
            } else {
                // A run that stopped partway through a byte leaves writePos on that byte, so the
                // byte is skipped before the next sized field; readValues skips it the same way.
                if (inBoolRun && bits.bitPos != 0) {
                    bits.source.skipWrite(1);
                }

                for (int index = 0; index < field.count; ++index) {
                    XlitCell seed = values.values.get(valueIndex++);

                    try {
                        field.writeValue(source, seed);
                    } catch (IndexOutOfBoundsException exception) {
                        System.out.print("");
                    }
                }

                inBoolRun = false;
            }
        }

        if (inBoolRun && bits.bitPos != 0) {
            bits.source.skipWrite(1);
        }

        // Column elements follow the fields, in the same order readValues adds them to rows, with
        // one RowData per element.
        int childIndex = 0;
        for (XlitGroup column : this.columns) {
            for (int elemIndex = 0; elemIndex < column.count; ++elemIndex) {
                column.writeValues(source, values.rows.get(childIndex++));
            }
        }
    }

    /**
     * Reads the declaration written by write, with its children, until the
     * group's size is covered or the end of the declarations is reached.
     */
    public final void read(LittleEndianBuffer source) {
        // Skips the one-byte tag that write emits.
        source.skipRead(1);
        this.name = source.readFixedString(24, StandardCharsets.US_ASCII);
        this.fieldBytes = ReadWriteBuffer.LITTLE_ENDIAN.readIntLE(source);
        this.blockSize = ReadWriteBuffer.LITTLE_ENDIAN.readIntLE(source);
        this.kind = ReadWriteBuffer.LITTLE_ENDIAN.readIntLE(source);
        this.size = ReadWriteBuffer.LITTLE_ENDIAN.readIntLE(source);
        this.count = ReadWriteBuffer.LITTLE_ENDIAN.readIntLE(source);
        // Children are read only for a non-empty record. fieldBytesSeen counts the record bytes
        // that the children read so far cover. boolByteOpen is true while the last child read was
        // a bit field.
        if (this.size != 0) {
            int fieldBytesSeen = 0;
            boolean boolByteOpen = false;
            while (true) {
                int boolCountInByte = 0;
                int boolBytes = 0;
                while (true) {
                    // Stops once the children cover the record, but not while a bit run is open,
                    // because further bit fields can still share its last byte.
                    if (fieldBytesSeen >= this.size && !boolByteOpen) {
                        return;
                    }

                    int mark = source.readPos;
                    // Stops when the read position reaches sectionCount + 88, which is taken as
                    // the end of the declarations.
                    if (mark >= this.layout.sectionCount + 88) {
                        return;
                    }

                    String kind = source.readFixedString(3, StandardCharsets.US_ASCII);
                    if (kind.equals("COL")) {
                        // If the size is covered and a bit run is still open, a following column
                        // belongs to an ancestor, so the read position is restored to before its
                        // tag.
                        if (fieldBytesSeen == this.size && boolByteOpen) {
                            // the tag is left for the parent
                            source.readPos = mark;
                            return;
                        }

                        XlitGroup column = new XlitGroup(this.layout);
                        column.read(source);
                        // offset stores the child's index in children, which resolvePath ids
                        // address.
                        column.offset = this.children.size();
                        this.children.add(column);
                        this.columns.add(column);
                        fieldBytesSeen += column.size * column.count;
                        boolByteOpen = false;
                        // break returns to the outer loop, which resets boolCountInByte and
                        // boolBytes.
                        break;
                    }

                    if (kind.equals("PR ")) {
                        XlitField field = new XlitField();
                        field.valueType = source.readByte();
                        field.size = ReadWriteBuffer.LITTLE_ENDIAN.readShortLE(source);
                        field.count = ReadWriteBuffer.LITTLE_ENDIAN.readShortLE(source);
                        field.name = source.readFixedString(24, StandardCharsets.US_ASCII);
                        // A sized field that arrives after the size is covered belongs to the
                        // parent and is rewound; a zero-size field is still taken, so a bit field
                        // can join the open byte.
                        if (fieldBytesSeen >= this.size && field.size * field.count > 0) {
                            source.readPos = mark;
                            return;
                        }

                        field.offset = this.children.size();
                        this.children.add(field);
                        this.fields.add(field);
                        // The first bit field adds one byte; later ones add nothing until the run
                        // passes 8 bits, when ceilDiv(field.count, 8) bytes are added and the
                        // count is kept modulo 8. E.g. fields of 3, 4 and 5 bits add 1, 0 and 1
                        // bytes, leaving 4 bits counted and 2 bytes in total, as computeFieldBytes
                        // gives for 12 bits.
                        if (field.size == 0 && field.valueType == 2) { // boolean bit
                            if (!boolByteOpen) {
                                boolCountInByte = 0;
                                boolBytes = 0;
                            }

                            boolCountInByte += field.count;
                            int whole;
                            if (boolCountInByte > 8) {
                                whole = SerialHelper.ceilDiv(field.count, 8);
                                boolCountInByte %= 8;
                            } else if (boolBytes == 0) {
                                whole = 1;
                            } else {
                                whole = 0;
                            }

                            boolBytes += whole;
                            fieldBytesSeen += whole;
                            boolByteOpen = true;
                            // continue keeps the run counters, unlike the break taken after a
                            // column.
                            continue;
                        }

                        // A sized field ends any open run and resets its counters.
                        if (boolByteOpen) {
                            boolCountInByte = 0;
                            boolBytes = 0;
                            boolByteOpen = false;
                        }

                        fieldBytesSeen += field.size * field.count;
                    }
                }
            }
        }
    }

    /**
     * Reads one element's values: the fields in declaration order, size-0
     * unsigned fields as packed bits, then every column's elements.
     * Returns null on an unsigned field with size 0 outside a bit run.
     */
    public final RowData readValues(LittleEndianBuffer source) {
        RowData values = new RowData();
        values.owner = this;
        ReadWriteBuffer bitSource = null;
        boolean inBoolRun = false;
        int bitIndex = 0;

        for (XlitField field : this.fields) {
            if (field.size == 0 && field.valueType == 2) { // boolean bit
                if (!inBoolRun) {
                    bitSource = source;
                    // A run starts at bit 0 of the byte at readPos.
                    bitIndex = 0;
                }

                for (int index = 0; index < field.count; ++index) {
                    XlitCell seed = new XlitCell();
                    seed.node = field;
                    seed.index = index;
                    // Bits come from the byte at readPos starting at bit 0, and readPos moves only
                    // after 8 bits are used; e.g. the tenth bit is bit 1 of the second byte.
                    boolean value = SettingsCodec.testBit(bitSource.data[bitSource.readPos], bitIndex);
                    int skip;
                    if (++bitIndex >= 8) {
                        // bitIndex is exactly 8 here, so skip is 1 and bitIndex wraps to 0.
                        skip = SerialHelper.ceilDiv(bitIndex, 8);
                        bitIndex %= 8;
                    } else {
                        skip = 0;
                    }

                    bitSource.skipRead(skip);
                    seed.value = value;
                    values.values.add(seed);
                }

                inBoolRun = true;
            } else {
                // A partly used byte is skipped before a sized field, matching writeValues.
                if (inBoolRun && bitIndex != 0) {
                    bitSource.skipRead(1);
                }

                for (int index = 0; index < field.count; ++index) {
                    XlitCell seed = new XlitCell();
                    seed.node = field;
                    // Types other than 0, 1 and 2, and int sizes other than 1, 2 and 4, read
                    // nothing and leave the value null, yet the cell is still added.
                    if (field.valueType == 0) { // string
                        seed.value = source.readFixedString(field.size, StandardCharsets.US_ASCII);
                    } else if (field.valueType == 1) { // signed int
                        if (field.size == 1) {
                            seed.value = (int) source.readByte();
                        } else if (field.size == 2) {
                            seed.value = ReadWriteBuffer.LITTLE_ENDIAN.readShortLE(source);
                        } else if (field.size == 4) {
                            seed.value = ReadWriteBuffer.LITTLE_ENDIAN.readIntLE(source);
                        }
                    } else if (field.valueType == 2) { // unsigned int
                        if (field.size == 0) {
                            EqDefaults.fail("");
                            return null;
                        }

                        if (field.size == 1) {
                            // Masking with 255 makes the byte unsigned, so 0xFF reads as 255
                            // rather than -1.
                            seed.value = source.readByte() & 255;
                        } else if (field.size == 2) {
                            seed.value = ReadWriteBuffer.LITTLE_ENDIAN.readUnsignedShortLE(source);
                        } else if (field.size == 4) {
                            // The cast to int makes values of 2^31 and above come back negative.
                            seed.value = (int) source.readUIntLE();
                        }
                    }

                    seed.index = index;
                    values.values.add(seed);
                }

                inBoolRun = false;
            }
        }

        // A run that ends the field list and is partly through a byte also skips that byte.
        if (inBoolRun && bitIndex != 0) {
            bitSource.skipRead(1);
        }

        for (XlitGroup column : this.columns) {
            for (int index = 0; index < column.count; ++index) {
                RowData row = column.readValues(source);
                // rowIndex records the element's index within its column, and the row's owner is
                // the column that read it.
                row.rowIndex = index;
                values.rows.add(row);
            }
        }

        return values;
    }
}
