/*
 * Extends DraggableList into a split view whose rows (one SplitItem per ItemRow) share the list
 * height by weight, and can be resized as well as reordered. onPress picks the mode per gesture:
 * DRAG_EVENT when a drag handle is hit, RESIZE_EVENT when resizing is on and an item body is hit,
 * and PIXEL_EVENT when resizing is off or no body is hit. In PIXEL_EVENT the handle methods
 * forward events to the plain group. layoutItems turns weights into bounds, onDrag changes heights
 * directly and restacks the rows, and onRelease turns heights back into weights.
 */
package blob.mixer14;

import blob.remote2.TaggedRunnable;
import blob.channelstrip.ChsItemFactory;
import blob.channelstrip2.ChannelStripView;
import blob.channelstrip2.ChannelStripView.ItemRow;
import blob.f0.Dimens;
import blob.geom.Rect2;
import blob.layout4.DistributedLayout;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet.Rule;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class ResizableList<T extends ListItem<Widget>> extends DraggableList<T>
{
    /**
     * Resize mode or drag mode?
     */
    public int mode = RESIZE_EVENT;

    /**
     * Entries must follow the row order; reindex moves an entry to keep the two in step.
     */
    public final ArrayList<SplitItem> items = new ArrayList<>();

    public final float handleColor;

    /**
     * Set in onPress when the pressed item comes after the active panel in items; onDrag then
     * negates the pointer delta.
     */
    public boolean reversed;

    public boolean resizing;

    /**
     * The panel that gives up or takes height in RESIZE_EVENT. When it is null, growth is limited
     * by the space the other panels leave.
     */
    public ItemRow activePanel;

    public ChannelStripView owner;

    public ResizableList(ActivityNavigator context, ChannelStripView model)
    {
        super(context, model);

        Rule r = scratchVector.stylesheet.mergedRule("resize-handle");

        this.handleColor = Dimens.colorToFloat(r.block.getColor("color"));
    }

    @Override
    public final boolean acceptsPoint(float x, float y)
    {
        return false;
    }

    @Override
    public final boolean handlePress(int x, int y, int pointer, int button)
    {
        // mode is read only after the list's own press logic has run; in PIXEL_EVENT the press
        // also goes to the base group.
        final boolean r = this.tryPress(x, y, pointer, button);

        if(this.mode == PIXEL_EVENT)
        {
            return this.basePressed(x, y, pointer, button);
        }

        return r;
    }

    @Override
    public final boolean handleDrag(int x, int y, int pointer)
    {
        if(this.mode == PIXEL_EVENT)
        {
            return this.baseTapped(x, y, pointer);
        }

        return this.tryDrag(x, y, pointer);
    }

    @Override
    public final boolean handleRelease(int x, int y, int pointer, int button)
    {
        if(this.mode == PIXEL_EVENT)
        {
            // The pass-through gesture ends, so the mode goes back before the release is
            // forwarded.
            this.mode = RESIZE_EVENT;
            return this.baseReleased(x, y, pointer, button);
        }

        return this.tryRelease(x, y, pointer, button);
    }

    @Override
    public final boolean dispatchKeyDown(int keycode)
    {
        return false;
    }

    @Override
    public final void layoutItems()
    {
        DistributedLayout layout = new DistributedLayout(2);

        /*
         * Calculate vertical span for each item in the split list.
         */
        float total = 0f;
        // The first pass sums the weights of non-fixed items. An item with no weight but a
        // lastHeight gets lastHeight / boundsHeight, which is stored back as its weight.
        for(SplitItem b : items)
        {
            float h = b.weight;

            if(b.fixed)
            {
                continue;
            }
            else if(h <= 0f && b.lastHeight <= 0f)
            {
                continue;
            }

            if(h <= 0f)
            {
                h = b.lastHeight / this.boundsHeight;
                b.weight = h;
            }

            total += h;
        }

        // Each fixed item gets the fraction the weighted items leave. Example: weights 0.3 and 0.5
        // leave 0.2 for each fixed item.
        float remaining = 1f - total;

        for(SplitItem b : items)
        {
            final ItemRow panel = b.panel;

            if(b.fixed)
            {
                layout.addChild(panel, remaining);

                continue;
            }

            layout.addChild(panel, b.weight);
        }

        // Weights are given as fractions of the full height, with totalWeight set to 1 to match.
        layout.totalWeight = 1f;
        layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth,
                this.boundsHeight);

        // Handle rectangles depend on the new body bounds, so they are recomputed last.
        this.updateItemBounds();
    }

    @Override
    public final void reindex(int oldIdx, int newIdx)
    {
        ArrayList<SplitItem> items = this.items;
        // newIdx counts positions after the removal. Example: A B C with reindex(0, 2) gives B C
        // A.
        items.add(newIdx, items.remove(oldIdx));
    }

    /**
     * Places a square resize handle centered on the bottom edge of each item.
     */
    public final void updateItemBounds()
    {
        // Example: a body at y 100 with height 50 and d = 15 gets a handle from 142.5 to 157.5.
        final float d = Dimens.density * 15f;

        for(SplitItem b : this.items)
        {
            Widget body = b.body;
            final float xx = body.boundsWidth * 0.5f + body.boundsX;
            final float yy = body.boundsY + body.boundsHeight;

            final float x = xx - 0.5f * d;
            final float y = yy + 0.5f * d;

            b.x = x;
            b.y = y - d;
            b.width = d;
            b.height = d;
        }
    }

    @Override
    public final void render(BatchRenderer renderer, float parentAlpha)
    {
        super.render(renderer, parentAlpha);

        // Handles are outlined only while resizing is on.
        if(this.resizing)
        {
            renderer.batch.colorBits = this.handleColor;

            for(Rect2 x : this.items)
            {
                Widget.drawBorder(renderer, x.x, x.y, x.width, x.height, Dimens.density);
            }
        }
    }

    @Override
    public final boolean onPress(float x, float y, int button)
    {
        super.onPress(x, y, button);

        // super.onPress found a drag handle, so this gesture reorders rows instead of resizing
        // them.
        if(this.dragIndex != -1)
        {
            this.mode = DRAG_EVENT;

            return true;
        }

        // With resizing off, the whole gesture passes through to the group.
        if(!this.resizing)
        {
            this.mode = PIXEL_EVENT;

            return true;
        }

        this.reversed = false;

        x += this.boundsX;
        final float py = this.boundsY + y;

        // Determine item being resized.

        boolean b = false;

        // b turns true at the active panel, so any hit item after it in order is resized with
        // reversed deltas.
        for(SplitItem e : this.items)
        {
            if(e.panel == this.activePanel)
            {
                b = true;
            }

            if(e.body.containsPoint(x, py))
            {
                ItemRow panel = e.panel;

                if(panel == this.activePanel)
                {
                    // Pressing the active panel itself starts nothing.
                    return false;
                }

                this.mode = RESIZE_EVENT;

                this.dragged = panel;
                this.reversed = b;

                this.pressY = y;
                this.pressed = true;

                return true;
            }
        }

        this.mode = PIXEL_EVENT;
        return true;
    }

    @Override
    public final void onDrag(float x, float y)
    {
        if(!this.pressed)
        {
            return;
        }

        final int currentMode = this.mode;

        if(currentMode == DRAG_EVENT)
        {
            super.onDrag(x, y);

            return;
        }

        // pressY is moved on each event, so deltaY is the change since the last event, not since
        // the press.
        float rawDeltaY = (y - this.pressY);
        float deltaY = this.reversed ? -rawDeltaY : rawDeltaY;
        this.pressY = y;

        ArrayList<SplitItem> items = this.items;

        if(currentMode == INVERSE_RESIZE_EVENT)
        {
            Widget dragged = this.dragged;

            final float lastHeight = dragged.boundsHeight;
            final float newHeight = lastHeight - deltaY;
            // The height change is applied only while the new height stays at or above
            // Dimens.minSize.
            if(!(newHeight < Dimens.minSize))
            {
                dragged.setBounds(dragged.boundsX, dragged.boundsY, dragged.boundsWidth, newHeight);

                Widget panel = this.activePanel;

                if(panel != null)
                {
                    panel.boundsHeight += deltaY;
                }

                float y1 = this.boundsY;

                for(SplitItem e : items)
                {
                    final Widget c = e.panel;

                    c.setBounds(this.boundsX, y1, this.boundsWidth, c.boundsHeight);

                    y1 += c.boundsHeight;
                }

                this.updateItemBounds();

                return;
            }
        }
        else if(currentMode == RESIZE_EVENT)
        {
            // Resizing allows rows down to 70 percent of Dimens.minSize.
            final float minSize = Dimens.minSize * 0.7f;

            float newHeight = Math.max(this.dragged.boundsHeight + deltaY, minSize);
            float oldHeight = this.dragged.boundsHeight;

            if(newHeight != oldHeight)
            {
                float growth = newHeight - oldHeight;

                Widget active = this.activePanel;
                if(active != null)
                {
                    float activeHeight = active.boundsHeight;

                    // If the active panel would fall below the minimum, growth is cut to what it
                    // can give. Example: active 100, minimum 30 and growth 80 give growth 70.
                    if(activeHeight - growth < minSize)
                    {
                        growth = activeHeight - minSize;
                        newHeight = oldHeight + growth;
                    }
                    active.boundsHeight = activeHeight - growth;
                }
                else
                {
                    // With no active panel, the new height is capped at the list height minus the
                    // other panels.
                    float remaining = this.boundsHeight;
                    for(SplitItem e : items)
                    {
                        final Widget c = e.panel;

                        if(c != this.dragged)
                        {
                            remaining -= c.boundsHeight;
                        }
                    }

                    newHeight = Math.min(remaining, newHeight);
                }

                this.dragged.setBounds(this.dragged.boundsX, this.dragged.boundsY,
                        this.dragged.boundsWidth, newHeight);

                // Restacks every panel from boundsY down at full width, keeping each panel's own
                // height.
                float y1 = this.boundsY;

                for(SplitItem e : items)
                {
                    final Widget c = e.panel;

                    c.setBounds(this.boundsX, y1, this.boundsWidth, c.boundsHeight);

                    y1 += c.boundsHeight;
                }

                this.updateItemBounds();
            }
        }
    }

    @Override
    public final void onRelease(float x, float y, int button)
    {
        if(this.mode == DRAG_EVENT)
        {
            super.onRelease(x, y, button);

            return;
        }
        // Weights and last heights are recomputed for every item from their current heights.
        this.pressed = false;

        int i = 0;
        for(SplitItem e : this.items)
        {
            final Widget panel = e.panel;

            final float h = panel.boundsHeight;

            // Example: 120 out of a 400-high list gives 0.3.
            final float v = h / this.boundsHeight;

            e.weight = v;
            e.lastHeight = h;

            // Only the resized panel has its configuration updated and the blocking task run.
            if(this.dragged == panel && this.owner != null)
            {
                ChannelStripView r = this.owner;
                // This assumes owner.items.stripItems has the same order as items, indexed by i.
                ChsItemConfig c = ((ChsItemFactory<?>) r.items.stripItems.get(i)).config;

                // Store the new size in the item's configuration.
                c.height = h / Dimens.density;
                c.heightP = v;

                new BlockingTask(new TaggedRunnable(9, this)).runAndWait();
            }

            i++;
        }
    }

    private static final int RESIZE_EVENT = 0;
    private static final int DRAG_EVENT = 1;
    private static final int INVERSE_RESIZE_EVENT = 2;
    private static final int PIXEL_EVENT = 3;

    /**
     * Its own Rect2 bounds are the item's resize handle, set by updateItemBounds, alongside the
     * item's layout data.
     */
    public static final class SplitItem
            extends Rect2
    {

        public final ItemRow panel;

        public final Widget body;

        /**
         * Fixed items are left out of the weight total and take the leftover fraction in
         * layoutItems.
         */
        public final boolean fixed;

        public float weight;

        /**
         * The height at the last release, used to derive a weight when the weight is not positive.
         */
        public float lastHeight;

        public SplitItem(ItemRow panel, float defaultWeight, float lastHeight, boolean fixed)
        {
            super();

            this.body = panel.content;
            this.panel = panel;
            this.weight = defaultWeight;
            this.lastHeight = lastHeight;
            this.fixed = fixed;
        }
    }

    public @interface Marker
    {

    }
}
