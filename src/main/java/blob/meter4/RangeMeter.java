/*
 * Draws a single bar filled in proportion to where a channel value sits between the first and last
 * entries of a CurveOptions table. The constructor fixes the minimum and the range and loads
 * colors. updateLayout resets two rectangles to the bounds, and each render recomputes the split
 * from the source and draws the off part, then the on part.
 */
package blob.meter4;

import blob.geom.FloatBounds;
import blob.screen.ActivityNavigator;
import blob.param.curve.CurveOptions;
import blob.render2.BatchRenderer;
import blob.send.ChannelSend;
import blob.css.Stylesheet;
import blob.ui3.Widget;

public final class RangeMeter extends Widget
{
    public final float minValue;
    public final float range;
    public ChannelSend source;
    /**
     * These FloatBounds hold x, y, width and height in left, top, right and bottom, as passed to
     * drawRegion.
     */
    public final blob.geom.FloatBounds upperRect = new blob.geom.FloatBounds();
    public final blob.geom.FloatBounds lowerRect = new blob.geom.FloatBounds();
    public final ColorScheme colors = new ColorScheme();

    public RangeMeter(ActivityNavigator context, CurveOptions steps)
    {
        super(context);

        float[] values = steps.getTableValues();
        // Needs at least one table entry; values[0] fails on an empty table.
        float firstValue = values[0];
        float lastValue = values[values.length - 1];
        this.minValue = firstValue;
        this.range = lastValue - firstValue;
        
        Stylesheet.Block style = PALETTE.stylesheet.mergedRule("meter").block;
        this.colors.loadColors(style);
    }

    @Override
    public final void updateLayout()
    {
        float x = this.boundsX;
        float y = this.boundsY;
        float width = this.boundsWidth;
        float height = this.boundsHeight;

        FloatBounds upBounds = this.upperRect;
        upBounds.left = x;
        upBounds.right = width;
        upBounds.top = y;
        upBounds.bottom = height;

        FloatBounds bottomBounds = this.lowerRect;
        bottomBounds.left = x;
        bottomBounds.right = width;
        bottomBounds.top = y;
        // The on part has zero height until a render with a source sets it.
        bottomBounds.bottom = 0.0F;
    }

    /**
     * Null hides the meter and keeps the previous source.
     */
    public final void setSource(ChannelSend pad)
    {
        if (pad != null)
        {
            this.visible = true;
            this.source = pad;
        }
        else
        {
            this.visible = false;
        }
    }

    @Override
    public final void getRoot()
    {
        this.source = null;
    }

    @Override
    public final boolean onPress(float x, float y, int pointer)
    {
        return false;
    }

    @Override
    public final void onDrag(float x, float y)
    {
    }

    @Override
    public final void onRelease(float x, float y, int pointerId)
    {
    }

    @Override
    public final void render(BatchRenderer g, float delta)
    {
        if (!this.visible)
        {
            return;
        }

        final ChannelSend pad = this.source;
        FloatBounds upperR = this.upperRect;
        FloatBounds lowerR = this.lowerRect;

        if (pad != null)
        {
            final float value = pad.value();

            float resultValue = pad.mapper != null ? pad.mapper.mapValue(value) : value;
            // The value's fraction of the range, clamped to 0..1, is scaled to pixels: a minimum
            // of -60, a last entry of 0, a value of -15 and a height of 200 give 150, so the on
            // part covers 150 from boundsY and the off part the remaining 50.
            float fraction = Math.min(1.0f, Math.max(0.0f, (resultValue - this.minValue) / this.range));

            float height = this.boundsHeight;
            fraction *= height;

            lowerR.bottom = fraction;
            upperR.top = this.boundsY + fraction;
            upperR.bottom = height - fraction;
        }

        float color = this.colors.redOff;
        g.batch.colorBits = color;

        g.drawRegion(renderer, upperR.left, upperR.top, upperR.right, upperR.bottom);

        float color_on = this.colors.redOn;
        g.batch.colorBits = color_on;

        g.drawRegion(renderer, lowerR.left, lowerR.top, lowerR.right, lowerR.bottom);
    }
}
