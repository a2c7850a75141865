/*
 * Draws a drag grip as two horizontal bars styled by the "button drag-handle" rule, and switches
 * to the ":hover" sub-block while pressed or focused. updateLayout fits a 3:1 box into the padded
 * bounds and derives both bar rectangles from it. render then draws the one shared RoundedBox
 * twice, moving it to each bar, so layout has to run before render. DraggableList sets pressed and
 * calls onFocusChanged when a drag begins on this handle.
 */
package blob.mixer14;

import blob.f0.Dimens;
import blob.geom.Rect2;
import blob.css.Stylesheet.Block;
import blob.css.Stylesheet.Rule;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.shapes.RoundedBox;
import blob.ui3.Widget;

/**
 * @see ListItem
 */
public final class DragHandle extends Widget
{
    /**
     * Set by DraggableList when a drag starts on this handle, so the hover style stays on even
     * without focus.
     */
    public boolean pressed;

    /**
     * A single shape is re-bounded for each bar in render, so one style applies to both bars.
     */
    public final RoundedBox outline = new RoundedBox();

    /**
     * The bounds of the uppermost indicator rectangle.
     */
    public final Rect2 topBounds = new Rect2();

    /**
     * The bounds of the lowermost indicator rectangle.
     */
    public final Rect2 bottomBounds = new Rect2();

    public final Rule style = scratchVector.stylesheet.mergedRule("button drag-handle");


    public DragHandle(ActivityNavigator context)
    {
        super(context);

        this.outline.applyStyle(style.block);
    }

    @Override
    public final void updateLayout()
    {
        // Padding of 8 density units is used only when the handle is wider than 35 units; narrower
        // handles use the full bounds.
        final float padding = this.boundsWidth > 35 * Dimens.density ? 8 * Dimens.density : 0f;
        final float doublePadding = 2 * padding;
        float width = this.boundsWidth - doublePadding;
        float height = this.boundsHeight - doublePadding;

        /*
         * Calculate aspect ratio.
         */
        float ratio = width / height;

        final float rectWidth;
        final float rectHeight;
        // A wide area is limited by height and any other area by width. Example: 90 by 20 gives a
        // ratio of 4.5, so the box is 60 by 20.
        if(ratio > 3f)
        {
            rectHeight = height;
            rectWidth = 3f * height;
        }
        else
        {
            rectWidth = width;
            rectHeight = width / 3f;
        }

        // Each bar is the box height divided by 2.5. The top bar starts at the top of the box,
        // which is centred vertically in the padded area, and the bottom bar ends at the bottom
        // of the box.
        float h = rectHeight / 2.5f;
        float gap = 0.25f;
        float y = this.boundsY + 0.5f * height - 0.5f * rectHeight + padding;

        // Centring offsets are computed inside the padded area and then shifted by the padding.
        float x = this.boundsX + 0.5f * width - 0.5f * rectWidth + padding;

        {
            Rect2 b = this.bottomBounds;
            b.x = x;
            b.width = rectWidth;
        }

        {
            Rect2 b = this.topBounds;
            b.x = x;
            b.width = rectWidth;
            b.y = y;
            b.height = h;
        }

        {
            Rect2 b = this.bottomBounds;
            b.y = y + rectHeight - h;
            b.height = h;
        }
    }

    @Override
    public final boolean isContainer()
    {
        return true;
    }

    @Override
    public final void getRoot()
    {

    }

    @Override
    public final void render(BatchRenderer renderer, float parentAlpha)
    {
        RoundedBox outline = this.outline;

        {
            Rect2 b = this.topBounds;
            outline.setBounds(b.x, b.y, b.width, b.height);
            outline.drawBox(renderer);
        }

        {
            Rect2 b = this.bottomBounds;
            outline.setBounds(b.x, b.y, b.width, b.height);
            outline.drawBox(renderer);
        }
    }

    @Override
    public final void onFocusChanged(boolean focused)
    {
        // The pressed state keeps the hover style even when focus goes away.
        focused = pressed || focused;

        Block block = this.style.block;

        if(focused)
        {
            block = this.style.subBlockOrSelf(":hover");
        }

        this.outline.applyStyle(block);
    }

    @Override
    public final void onDrag(float x, float y)
    {

    }

    @Override
    public final boolean onPress(float x, float y, int button)
    {
        return false;
    }

    @Override
    public final void onRelease(float x, float y, int button)
    {

    }
}
