package blob.routing;

import blob.mixer20.Bus;
import blob.mixer6.MixerModel;

/**
 * The group ids under which a console's routing table lists each kind of source, and its insert
 * columns. A getter that returns -1 names a group the console does not have.
 */
public abstract class TableLayout {
    public final MixerModel source;

    public TableLayout(MixerModel source) {
        this.source = source;
    }

    public abstract int getStride();

    public abstract int getHeaderSize();

    public abstract int getItemSize();

    public abstract int getRowCount();

    public abstract int getColumnStart();

    public abstract int getRowStart();

    public abstract int getEntryStart();

    public abstract int getEntryCount();

    public abstract int getTotalSize();

    public abstract int getPadding();

    public abstract Column[] getColumns();

    public int getFirstIndex() {
        return -1;
    }

    public int getLastIndex() {
        return -1;
    }

    public int getMaxLength() {
        return -1;
    }

    /**
     * One insert column: the bus whose channels it lists, the insert offset (0 for A, 1 for B),
     * the group id and the first source index.
     */
    public static final class Column {
        public final Bus type;
        public final int offset;
        public final int length;
        public final int count;

        public Column(Bus type, int offset, int length, int count) {
            this.type = type;
            this.offset = offset;
            this.length = length;
            this.count = count;
        }
    }
}
