/*
 * Float colors and a border width, shared by all parts of the selection grid.
 */
package blob.presetgrid;

public final class GridStyle {
    public float backgroundBColor;
    public float backgroundColor;
    public float borderColor;
    public float borderWidth;
    public float color;
    public float disabledColor;
}
