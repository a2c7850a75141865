package blob.records;

import java.util.ArrayList;

/**
 * The records that the current subscriptions ask the console for. Each record names a key bit, a
 * flags byte and a run of consecutive offsets.
 */
public final class RecordTable {
    public final ArrayList<Record> records = new ArrayList<>();

    public static final class Record {
        public final int key;
        public final byte flags;
        public final int offset;
        public final int size;

        public Record(int key, byte flags, int offset, int size) {
            this.key = key;
            this.flags = flags;
            this.offset = offset;
            this.size = size;
        }
    }
}
