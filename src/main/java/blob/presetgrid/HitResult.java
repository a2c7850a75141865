/*
 * Holds one hit as final fields: section, item, row, column and index within the section. empty()
 * holds nulls and zeros, and callers detect it by its null section.
 */
package blob.presetgrid;

public final class HitResult<T> {

    public final int row;
    public final int column;
    public final int index;
    public final Section<T> section;
    public final Item<T> item;

    public HitResult(Section<T> section, Item<T> item, int row, int column, int index) {
        this.row = row;
        this.column = column;
        this.index = index;
        this.section = section;
        this.item = item;
    }

    public static <T> HitResult<T> empty() {
        return new HitResult<T>(null, null, 0, 0, 0);
    }
}
