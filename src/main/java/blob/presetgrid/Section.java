/*
 * Mutable section of items; SectionList.layoutSections fills in offset, height and extent, and
 * collapsed reduces it to one slot.
 */
package blob.presetgrid;

import java.util.ArrayList;

public final class Section<T> {

    public final ArrayList items = new ArrayList();
    public float offset;
    public float height;
    public float extent;
    public String title;
    public boolean collapsed = false;
    public boolean expanded = true;
}
