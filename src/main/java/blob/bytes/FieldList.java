/*
 * Describes a binary record as fields at byte offsets, each decoded by its own Codec. Fields are
 * added at an explicit offset or packed after the last one added. layout then sorts them by offset
 * and fills each field's value from a buffer in one pass, and findField looks a field up by name
 * afterwards.
 */
package blob.bytes;

import java.util.ArrayList;
import java.util.Collections;

public final class FieldList<T extends ReadWriteBuffer> {
    public final ArrayList entries = new ArrayList<>();
    public Field<?, T> last;

    public final <V> Field<V, T> addField(int offset, Codec<T, V> codec) {
        Field<V, T> field = new Field<>(offset, codec);
        this.entries.add(field);
        this.last = field;
        return field;
    }

    public final <V> Field<V, T> appendField(Codec<T, V> codec) {
        Field<?, T> last = this.last;
        // Packs after the most recently added field, not after the highest offset: if the last
        // field is at offset 4 with length 2, the new one goes at 6. An empty list starts at 0.
        int nextOffset = last != null ? last.offset + last.codec.length() : 0;
        return this.addField(nextOffset, codec);
    }

    public final Field<?, T> findField(String name) {
        for (Object o : this.entries) {
            Field entry = (Field) o;
            // Returns the first match; a field whose name was never set cannot match.
            if (!name.equals(entry.name))
                continue;
            return entry;
        }
        return null;
    }

    /** Sorts the fields by offset and reads each one from its offset relative to the current read position. */
    public final void layout(T buf) {
        ModeComparator cmp = new ModeComparator(0);
        Collections.sort(this.entries, cmp);
        int startReadPos = buf.readPos;
        for (Object o : this.entries) {
            Field field = (Field) o;
            // Skips the gap between this field's offset and the bytes already consumed since
            // startReadPos; for example, a 4-byte field at 0 followed by one at 6 skips 2 bytes.
            buf.skipRead(field.offset - (buf.readPos - startReadPos));
            field.value = field.codec.encode(buf);
        }
    }

    public static final class Field<V, T extends ReadWriteBuffer> {
        public String name;
        public final int offset;
        public final Codec<T, V> codec;
        public V value;

        public Field(int offset, Codec codec) {
            this.offset = offset;
            this.codec = codec;
        }

        public final int valueAsInt() {
            return (Integer) this.value;
        }

        public Field() {
            throw null;
        }
    }

    public interface Codec<T extends ReadWriteBuffer, V> {
        public V encode(T buf);

        public int length();
    }
}
