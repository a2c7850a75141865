package blob.xlit;

import java.util.ArrayList;

/** Values of one group element. */
public final class RowData {

    /** Values of the group's fields, in order. */
    public final ArrayList<XlitCell> values;

    /** Values of the column elements, in order. */
    public final ArrayList<RowData> rows;

    /** Group these values belong to. */
    public XlitGroup owner;

    /** Element index within the parent's column. */
    public int rowIndex;

    public RowData() {
        this.values = new ArrayList<>();
        this.rows = new ArrayList<>();
    }
}
