/*
 * Draws the column of row labels beside a selection grid, with a FROM and a TO label in a header
 * band and a thick diagonal line drawn across that band. updateLayout positions the header labels
 * and stacks the children one per grid row, using the row height and gap from the shared section
 * list. render skips children outside the window given by scrollOffset and viewHeight, and textAt
 * lets the grid read a row's label.
 */
package blob.presetgrid;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layer.Mesh;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.stroke.QuadBuffer;
import blob.textlabel.TextHolder;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.widget.InteractivePanel;

import java.util.ArrayList;

public final class RangeBar<T> extends SimpleActorGroup {
    public final SectionList<T> model;
    public final float cellWidth;
    public final float columnWidth;
    public int columnCount;
    public float scrollOffset;
    public float viewHeight;
    public Mesh layout;
    public final TextLabel fromLabel = new TextLabel(context, "FROM", 2, 2);
    public final TextLabel toLabel = new TextLabel(context, "TO", 1, 2);

    public RangeBar(ActivityNavigator context, SectionList<T> model, GridStyle style) {
        super(context);
        this.model = model;
        this.cellWidth = style.borderColor;
        this.columnWidth = model.gap;
    }

    @Override
    public final void updateLayout() {
        SectionList<T> model = this.model;
        float rowHeight = model.rowHeight;
        float columnWidth = this.columnWidth;
        // The header spans two rows plus one gap: with rowHeight 40 and columnWidth 4 it is 84
        // units tall.
        float headerHeight = 1.0F * columnWidth + 2.0F * rowHeight;
        float width = Dimens.scale * 120.0F;
        boundsHeight = model.boundsHeight;
        boundsWidth = width;
        float labelWidth = 0.6F * width;
        float labelMargin = 0.15F * width;
        // FROM sits right-aligned on the first row, starting at 0.25 of the width; TO sits one row
        // lower at 0.15 of the width. At scale 1 the width is 120, so FROM starts at x+30 and TO
        // at x+18.
        float fromX = this.boundsX + width - labelWidth - labelMargin;
        float fromY = this.boundsY;
        fromLabel.setBounds(fromX, fromY, labelWidth, rowHeight);
        float toX = this.boundsX + labelMargin;
        float toY = this.boundsY + rowHeight;
        toLabel.setBounds(toX, toY, labelWidth, rowHeight);
        float top = this.boundsY + headerHeight + columnWidth;
        for (int i = 0; i < children.size(); ++i) {
            ((Widget) children.get(i)).setBounds(this.boundsX, (i - 1) * columnWidth + i * rowHeight + top, width, rowHeight);
        }
        // The diagonal mesh is rebuilt on every layout pass, so it follows changes to bounds and
        // header height.
        QuadBuffer buffer = new QuadBuffer(1);
        float x = this.boundsX;
        float y = this.boundsY;
        buffer.addThickLine(x, y, x + boundsWidth, y + headerHeight, this.columnWidth);
        layout = buffer.toMesh(Widget.borderPaint);
    }

    @Override
    public final boolean handlePress(int x, int y, int pointer, int button) {
        Widget toLabel = this.toLabel;
        float labelBottom = toLabel.boundsY + toLabel.boundsHeight;
        // Presses at or above the bottom of the TO label, after scrolling, are refused so the
        // header band never reaches the children.
        if ((float) y - this.scrollOffset > labelBottom) {
            return super.handlePress(x, y, pointer, button);
        } else {
            return false;
        }
    }

    /**
     * Returns an empty string when the index is past the last child or the child, after unwrapping
     * an InteractivePanel, does not hold text.
     */
    public final String textAt(int index) {
        ArrayList children = this.children;
        if (index < children.size()) {
            Widget child = (Widget) children.get(index);
            if (child instanceof InteractivePanel) {
                child = ((InteractivePanel) child).delegate;
            }

            if (child instanceof TextHolder) {
                return ((TextHolder) child).getText();
            }
        }

        return "";
    }

    @Override
    public final void render(BatchRenderer renderer, float alpha) {
        float top = boundsY + scrollOffset;
        float bottom = viewHeight + top;

        for (int i = 0; i < children.size(); ++i) {
            Widget child = (Widget) children.get(i);
            float childTop = child.boundsY;
            float childBottom = child.boundsHeight + childTop;
            // The overlap test is inclusive, so a child whose edge just touches the visible window
            // is still drawn.
            if (!(childBottom < top) && !(childTop > bottom)) {
                child.render(renderer, alpha);
            }
        }
    }
}
