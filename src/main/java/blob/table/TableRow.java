/*
 * One table row whose child widgets are cells laid out side by side from the columns array, over a
 * styled background label. Presses go through a DragController: onPress records the cell under the
 * pointer, onRelease records the cell under the release, and updateStyle swaps the label to the
 * "table tr enabled" rule while the press lasts. onIntChanged reports the row to
 * listener.onItemSelected and, when press and release landed on the same cell, to onCellClick as
 * well; onIntValue reports it to onItemChanged.
 */
package blob.table;

import blob.callback.StringCallback;
import blob.ey.DragController;
import blob.gesture.ActorGroup;
import blob.layout4.DistributedLayout;
import blob.layout4.PaddingLayout;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.f0.Dimens;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.shapes.StyledArea;
import blob.css.Stylesheet;
import blob.ui3.Widget;

import java.util.ArrayList;

public class TableRow<T extends Widget, P> extends ActorGroup<T> implements IntListener, IntValueListener {
    public final DragController pressHandler;
    { pressHandler = new DragController(this, this, this); }
    public final float padding;
    public final String styleName;
    public final Stylesheet.Rule normalStyle;
    public final StyledArea label;
    public ColumnSpec[] columns;
    public float cellPadding;
    public SortableTable listener;
    public P value;
    public int pressedIndex;
    public int releasedIndex;
    public boolean pressed = false;
    public final int rowIndex;

    public TableRow(ActivityNavigator navigator, int rowIndex) {
        super(navigator);
        this.rowIndex = rowIndex;
        padding = Dimens.scale * 4;
        // Negative index marks the header row
        styleName = rowIndex < 0 ? "table th" : "table tr " + (rowIndex % 2 == 0 ? "even" : "odd");
        normalStyle = scratchVector.stylesheet.mergedRule(styleName);

        label = new StyledArea(navigator, normalStyle);
    }

    @Override
    public final void onIntChanged(int index) {
        SortableTable listener = this.listener;
        if (listener != null) {
            int row = rowIndex;

            listener.onItemSelected(row, null);

            int released = releasedIndex;
            // A press that moves to another cell, or that starts outside every cell (-1), yields
            // no cell click.
            if (released == pressedIndex && released != -1) {
                this.listener.onCellClick(row, released, null);
            }
        }
    }

    @Override
    public final boolean handlePress(int x, int y, int pointerId, int button) {
        // Children get the press first; the row's own press path runs only when no child took it,
        // and a press a child handled returns false.
        if (!super.handlePress(x, y, pointerId, button))
            return tryPress(x, y, pointerId, button);

        return false;
    }

    @Override
    public final boolean handleDrag(int x, int y, int pointerId) {
        if (!super.handleDrag(x, y, pointerId))
            return tryDrag(x, y, pointerId);

        return false;
    }

    @Override
    public final boolean handleRelease(int x, int y, int pointerId, int button) {
        // Unlike press and drag, a release always reaches both the children and the row's own
        // path.
        super.handleRelease(x, y, pointerId, button);
        return tryRelease(x, y, pointerId, button);
    }

    @Override
    public final void addChild(T child) {
        super.addChild(child);
        // Cells implementing StringCallback receive the row's style name so they can style
        // themselves to match the row; addChildDirect skips this step.
        if (child instanceof StringCallback) {
            ((StringCallback) child).onString(styleName);
        }
    }

    public final void addChildDirect(T child) {
        super.addChild(child);
    }

    public void setValues(Slot<String>[] values, P item) {
        value = item;
    }

    @Override
    public final void updateLayout() {
        // A fresh layout is built on every call, and the label spans the whole row behind the
        // cells.
        DistributedLayout layout = createDrawable();
        layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

        label.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final DistributedLayout createDrawable() {
        DistributedLayout layout = new DistributedLayout(1);

        // Each cell gets equal left and right padding and no vertical padding: at scale 1 with
        // cellPadding 6 that is 4 + 3 = 7 on each side.
        float pad = padding + cellPadding * 0.5f;
        ArrayList children = this.children;
        int numChildren = children.size();

        for (int i = 0; i < numChildren; ++i) {
            Widget child = (Widget) children.get(i);

            // columns must have at least as many entries as there are children.
            ColumnSpec column = columns[i];
            PaddingLayout cell = new PaddingLayout(child);
            cell.setPadding(0f);
            cell.right = pad;
            cell.left = pad;

            // When both limits are positive the cell becomes a fixed child with that range;
            // otherwise only the column width is passed to addChild.
            if (column.minWidth > 0f && column.maxWidth > 0f)
                layout.addFixedChild(cell, column.width, column.minWidth, column.maxWidth);
            else
                layout.addChild(cell, column.width);
        }

        layout.asLayout();
        return layout;
    }

    public final int indexAt(float x, float y) {
        // x and y are relative to the row and are shifted by its origin before testing; the first
        // cell containing the point wins, and -1 means no cell.
        x += boundsX;
        y += boundsY;

        ArrayList children = this.children;
        int numChildren = children.size();

        for (int i = 0; i < numChildren; ++i) {
            Widget cell = (Widget) children.get(i);
            if (cell.containsPoint(x, y)) return i;
        }

        return -1;
    }

    public final void updateStyle() {
        Stylesheet.Rule styles;

        // A pressed row switches to the enabled style until released
        if (pressed || pressHandler.active) {
            StyledArea label = this.label;

            // Because rules are compared by identity, the rule is swapped and setStyle is called
            // only when the style really changes.
            if (label.styles == normalStyle) {
                Stylesheet.Rule pressedStyle = scratchVector.stylesheet.mergedRule("table tr enabled");
                label.styles = pressedStyle;
                label.setStyle(pressedStyle.block);
            }
        } else if ((styles = label.styles) != normalStyle) {
            label.styles = normalStyle;
            label.setStyle(normalStyle.block);
        }
    }

    public void onRowClick(int row, Object data) {
        // A row click is reported through onItemChanged, not onItemSelected.
        onIntValue(row);
    }

    @Override
    public final void onDrag(float x, float y) {
        pressHandler.drag(x, y);
    }

    @Override
    public final void onIntValue(int value) {
        SortableTable listener = this.listener;
        if (listener != null) {
            listener.onItemChanged(rowIndex, null);
        }
    }

    @Override
    public boolean onPress(float x, float y, int pointerId) {
        pressedIndex = indexAt(x, y);
        pressHandler.setMode(pointerId);
        updateStyle();
        return true;
    }

    @Override
    public void onRelease(float x, float y, int pointerId) {
        releasedIndex = indexAt(x, y);
        pressHandler.release();
        updateStyle();
    }

    @Override
    public boolean isFocusable() {
        // Asking for focus pauses the press controller and refreshes the style.
        pressHandler.pause();
        updateStyle();
        return true;
    }

    @Override
    public final void render(BatchRenderer renderer, float dt) {
        // The label is drawn first so the background sits under the cells.
        label.render(renderer, dt);

        ArrayList childList = children;
        int numChildren = childList.size();

        for (int i = 0; i < numChildren; ++i) {
            Widget child = (Widget) childList.get(i);
            child.render(renderer, dt);
        }
    }
}
