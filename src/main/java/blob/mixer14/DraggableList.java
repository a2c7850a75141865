/*
 * A vertical list of ListItem rows that is reordered by dragging a row's DragHandle. onPress finds
 * the row whose handle holds the point and records its index and original bounds. Once movement
 * passes Dimens.dragThreshold, onDrag moves that row with the pointer and computes dropIndex and
 * the y of a thin indicator line (dragRect). render draws the rows, then the dragged row again on
 * top, then the indicator. The base methods expose plain ActorGroup event handling to subclasses,
 * and setBounds restacks the rows each time it runs.
 */
package blob.mixer14;

import blob.callbacks.SnippetJob;
import blob.f0.Dimens;
import blob.gesture.ActorGroup;
import blob.geom.Rect2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet.Rule;
import blob.timing2.BlockingTask;
import blob.ui.SelectListener;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.listeners.IntPairListener;
import blob.listeners.IntValueListener;

import java.util.ArrayList;

public class DraggableList<T extends ListItem<?>>
        extends ActorGroup<T>
        implements IntValueListener, IntListener
{

    /**
     * The pressed row, drawn a second time after the other children so it stays on top while
     * moving. While it is non-null, handleDrag skips the group's own drag handling.
     */
    public ListItem<?> dragged = null;

    /**
     * Index of the item being dragged, or -1.
     */
    public int dragIndex = -1;

    /**
     * Index at which the dragged item would be dropped, or -1.
     */
    public int dropIndex = -1;

    /**
     * Gap between the pointer and the row top, taken when the drag starts, so the row keeps its
     * grip point instead of jumping.
     */
    public float dragOffset;

    public final float indicatorColor;

    public final Rect2 dragRect = new Rect2();

    /**
     * Becomes true only once the pointer passes the drag threshold; before that, a press on a
     * handle is not yet a drag.
     */
    public boolean dragging10 = false;

    public boolean pressed = false;

    /**
     * Y coordinate recorded when the current gesture was pressed.
     */
    public float pressY;

    /**
     * The dragged row's bounds before it moved. onDrag uses them for the row's own slot, since its
     * live bounds follow the pointer.
     */
    public float originalY;

    public float originalHeight;

    public final IntPairListener model;

    public DraggableList(ActivityNavigator context, IntPairListener model)
    {
        super(context);

        this.model = model;

        Rule r = scratchVector.stylesheet.mergedRule("drag-indicator");

        this.indicatorColor = Dimens.colorToFloat(r.block.getColor("background-color"));
    }

    @Override
    public final void updateLayout()
    {
        // This is intentionally empty.
    }

    @Override
    public boolean handlePress(int x, int y, int pointer, int button)
    {
        // The group handles the press first, then the list's own press logic runs.
        super.handlePress(x, y, pointer, button);

        return this.tryPress(x, y, pointer, button);
    }

    @Override
    public boolean handleDrag(int x, int y, int pointer)
    {
        if(this.dragged == null)
        {
            super.handleDrag(x, y, pointer);
        }

        return this.tryDrag(x, y, pointer);
    }

    @Override
    public boolean handleRelease(int x, int y, int pointer, int button)
    {
        super.handleRelease(x, y, pointer, button);

        return this.tryRelease(x, y, pointer, button);
    }

    @Override
    public final void setBounds(float x, float y, float width, float height)
    {
        this.boundsX = x;
        this.boundsY = y;

        this.boundsWidth = width;
        this.boundsHeight = height;

        Rect2 dragRect = this.dragRect;
        dragRect.x = x;
        dragRect.width = width;
        // The indicator is one density unit tall and spans the list width; onDrag sets its y.
        dragRect.height = Dimens.density;

        // layoutItems overwrites boundsHeight from the row count, so the height handed to super is
        // the content height, not the caller's.
        this.layoutItems();

        super.setBounds(x, y, this.boundsWidth, this.boundsHeight);
    }

    /**
     * Stacks the items vertically with a fixed row height and a gap
     * between them.
     */
    public void layoutItems()
    {
        final float gap = Dimens.gap;

        float y = this.boundsY;

        final float rowHeight = Dimens.rowHeight;

        ArrayList<T> children = this.children;

        // Example: 3 rows with rowHeight 40 and gap 4 give 2*4 + 3*40 = 128. With zero rows this
        // evaluates to minus one gap.
        this.boundsHeight = (children.size() - 1) * gap + children.size() * rowHeight;

        for(Widget a : children)
        {
            a.setBounds(this.boundsX, y, this.boundsWidth, rowHeight);
            y += rowHeight + gap;
        }
    }

    public void reindex(int index, int newIndex)
    {
        ArrayList<T> children = this.children;

        // Every content widget that implements SelectListener is told its current position, so
        // indices follow the list order.
        for(int i = 0; i < children.size(); i++)
        {
            Widget w = children.get(i).content;

            if(w instanceof SelectListener)
            {
                ((SelectListener) w).onSelect(i);
            }
        }
    }

    /**
     * basePressed, baseTapped and baseReleased skip this class's overrides and go straight to
     * ActorGroup, for subclasses that need plain group handling.
     */
    public final boolean basePressed(int x, int y, int pointer,
            int button)
    {
        return super.handlePress(x, y, pointer, button);
    }

    public final boolean baseTapped(int x, int y, int pointer)
    {
        return super.handleDrag(x, y, pointer);
    }

    public final boolean baseReleased(int x, int y, int pointer,
            int button)
    {
        return super.handleRelease(x, y, pointer, button);
    }

    @Override
    public final void onIntValue(int i)
    {

    }

    @Override
    public final boolean isFocusable()
    {
        // Focus is refused while a drag is armed or in progress.
        if(this.dragging10 || this.dragIndex != -1)
        {
            return false;
        }

        return super.isFocusable();
    }

    @Override
    public void render(BatchRenderer renderer, float parentAlpha)
    {
        super.render(renderer, parentAlpha);

        if(this.dragged != null)
        {
            this.dragged.render(renderer, parentAlpha);
        }

        renderer.batch.colorBits = this.indicatorColor;

        if(this.dragging10)
        {
            renderer.drawRegion(whiteRegion,
                    this.dragRect.x, this.dragRect.y,
                    this.dragRect.width, this.dragRect.height);
        }
    }

    @Override
    public final void onIntChanged(int i)
    {

    }

    @Override
    public boolean onPress(float x, float y, int button)
    {
        // Already pressed?
        if(this.pressed)
        {
            // A second press during an active gesture is ignored.
            return false;
        }

        // Converts the local point into the frame that the child bounds use.
        x += this.boundsX;
        y += this.boundsY;

        this.dragIndex = -1;

        // Determine item being dragged.
        ArrayList<T> children = this.children;

        for(int i = 0; i < children.size(); i++)
        {
            ListItem<?> item = children.get(i);

            // The first handle that contains the point wins; dragIndex stays -1 if none match.
            if(item.handle.containsPoint(x, y))
            {
                this.dragIndex = i;
                this.dragged = item;
                this.originalY = item.boundsY;
                this.originalHeight = item.boundsHeight;

                /*
                 * Notify the handle that a drag starts by
                 * setting its pressed state manually.
                 */
                DragHandle handle = item.handle;
                handle.pressed = true;
                // Because pressed is now true, this applies the hover style.
                handle.onFocusChanged(true);

                break;
            }
        }

        if(this.dragIndex == -1)
        {
            this.pressed = false;

            return false;
        }

        // Taking boundsY back off stores pressY in the same local frame as the y later passed to
        // onDrag.
        this.pressY = y - this.boundsY;
        this.pressed = true;

        return true;
    }

    @Override
    public void onDrag(float x, float y)
    {
        if(!this.pressed)
        {
            return;
        }

        // The first movement past the threshold only arms the drag and records the offset; the row
        // starts to move on the next drag event.
        if(!this.dragging10
                && Math.abs(this.pressY - y) > Dimens.dragThreshold)
        {
            this.dragging10 = true;

            // Example: row top 100, boundsY 20 and y 50 give an offset of 30, so the row top later
            // follows boundsY + y + 30.
            this.dragOffset = ((T) this.children.get(this.dragIndex)).boundsY - y - this.boundsY;

            return;
        }

        if(!this.dragging10)
        {
            return;
        }

        ArrayList<T> children = this.children;

        // Re-position item being dragged
        Widget dragged = children.get(this.dragIndex);

        // The new top is clamped so it never goes above 0.
        dragged.setBounds(dragged.boundsX,
                Math.max(this.boundsY + y + this.dragOffset, 0f),
                dragged.boundsWidth,
                dragged.boundsHeight);

        this.dropIndex = -1;

        // Update drop indicator y value
        {
            for(int i = 0; i < children.size(); i++)
            {
                // Top and height of a list item
                final float itemY;
                final float h;

                if(i == this.dragIndex)
                {
                    itemY = this.originalY;
                    h = this.originalHeight;
                }
                else
                {
                    Widget item = children.get(i);

                    itemY = item.boundsY;
                    h = item.boundsHeight;
                }

                // The drop slot is the first row whose midpoint lies below the pointer. Example:
                // rows at 0 and 44 with height 40 and pointer at 30 pass the first midpoint (20)
                // but not the second (64), so dropIndex is 1.
                if(this.boundsY + y < itemY + 0.5f * h)
                {
                    final Rect2 rect = this.dragRect;

                    this.dropIndex = i;
                    // When the top row is being dragged, the indicator sits just above the second
                    // row rather than above the row's own old slot.
                    if(this.dragIndex == 0 && i == 0
                            && children.size() > 1)
                    {
                        rect.y = children.get(1).boundsY - rect.height;
                    }
                    else
                    {
                        rect.y = itemY - rect.height;
                    }

                    break;
                }
            }

            // The pointer is below every midpoint, so the drop goes after the last row. The
            // indicator goes under the last row, or above the original slot when the dragged row
            // is itself the last.
            if(this.dropIndex == -1)
            {
                this.dropIndex = children.size();

                Widget lastItem = children.get(this.dropIndex - 1);

                if(this.dragIndex == children.size() - 1
                        && this.dragIndex > 0)
                {
                    this.dragRect.y = this.originalY - this.dragRect.height;
                }
                else
                {
                    this.dragRect.y = lastItem.boundsY + lastItem.boundsHeight;
                }
            }
        }
    }

    @Override
    public void onRelease(float x, float y, int button)
    {
        // The release is handed to a job built with this list, and the call waits for it to
        // finish.
        new BlockingTask(new SnippetJob(3, this)).runAndWait();
    }
}
