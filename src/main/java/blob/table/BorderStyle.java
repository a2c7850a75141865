package blob.table;

/**
 * Border settings read from the stylesheet's "table" rule.
 */
public final class BorderStyle {
    // Width of the column lines, also used as cell padding.
    public float horizontalWidth;

    // Width of the row lines.
    public float verticalWidth;

    // The stroke color
    public float color;
}
