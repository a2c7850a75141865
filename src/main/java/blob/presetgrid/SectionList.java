/*
 * Computes the horizontal position and width of each section in the shared ItemList and paints
 * alternating background bands behind them; it takes no input and lays out nothing of its own.
 */
package blob.presetgrid;

import blob.f0.Dimens;
import blob.geom.Rect2;
import blob.screen.ActivityNavigator;
import blob.render2.BatchRenderer;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

public final class SectionList<T> extends Widget
{

    public float zoom = 1f;
    public ItemList model;
    public final float gap;
    public final float rowHeight;
    public final float barHeight;
    public float scrollOffset;
    public final GridStyle style;
    public int index;
    public float contentLength;
    public float startY;
    public float startX;
    public Rect2 verticalBar;
    public Rect2 horizontalBar;
    public float itemHeight;

    public SectionList(ActivityNavigator context, int index, GridStyle style)
    {
        super(context);
        this.style = style;
        this.index = index;
        // gap is the style's border width times density, rounded down. rowHeight is 45 × density
        // rounded up, so density 2.5 gives 113, and barHeight copies it.
        gap = (float) Math.floor(style.borderWidth * Dimens.density);
        rowHeight = (float) Math.ceil(45f * Dimens.density);
        barHeight = rowHeight;
    }

    public final void layoutSections()
    {
        if (model == null)
        {
            return;
        }
        // Each slot is barHeight × zoom wide plus gap, and a collapsed section gets one
        // double-width slot. With barHeight 90, zoom 1 and gap 2, three items give extent 276 and
        // a collapsed section gives 182; the next section's offset starts where the last one ends.
        float height = barHeight * zoom;
        float boundsHeight = height * 2;
        float offset = 0;
        List<Section> sections = model.items;
        for (Section section : sections)
        {
            section.offset = offset;
            section.height = section.collapsed ? boundsHeight : height;
            float extent = (section.height + gap) * (section.collapsed ? 1 : section.items.size());
            section.extent = extent;
            offset += extent;
        }
        contentLength = offset;
    }

    @Override
    public final void updateLayout()
    {
    }

    @Override
    public final void render(BatchRenderer renderer, float opacity)
    {
        float opacity1;
        float x = boundsX;
        float y = boundsY;
        float width = boundsHeight;
        // Unlike layoutSections, this dereferences model without a check. Bands alternate
        // background colours by even and odd index, each extent wide and boundsHeight tall.
        ArrayList<Section> sections = model.items;
        int size = sections.size();
        for (int col = 0; col < size;col++)
        {
            boolean even = (col % 2) == 0;
            opacity1 = even ? style.backgroundColor : style.backgroundBColor;
            renderer.batch.colorBits = opacity1;
            float extent = sections.get(col).extent;
            renderer.drawRegion(Widget.renderer, x, y, extent, width);
            x += extent;
        }
    }

    @Override
    public final void getRoot()
    {
    }

    @Override
    public final boolean onPress(float pointerX, float pointerY, int button)
    {
        return false;
    }
    
    @Override
    public final void onDrag(float pointerX, float pointerY)
    {
    }
    
    @Override
    public final void onRelease(float pointerX, float pointerY, int button)
    {
    }
}
