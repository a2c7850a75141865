package blob.textlabel;

import blob.geom.Vec2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.yx.ImageActor;

/**
 * A text label with an icon image from the skin: layoutMode 0 puts the icon left of the text, as
 * high as the label; layoutMode 1 puts it above the text, as wide as the label. iconOffset is the
 * gap between icon and text. A null icon name hides the icon but keeps its room.
 */
public class LayoutLabel extends TextLabel {
    public final ImageActor iconWidget;
    public float iconOffset;
    public int layoutMode;

    public LayoutLabel(ActivityNavigator context, String text, String icon, @FitMode int alignMode, @AlignMode int sizeMode) {
        super(context, text, alignMode, sizeMode);
        this.iconWidget = new ImageActor(context, icon);
    }

    /**
     * The text's preferred size plus the icon's room beside it (layoutMode 0, a square as high as
     * the text) or above it (layoutMode 1, one text line high).
     */
    @Override
    public Vec2 getMetrics() {
        Vec2 size = super.getMetrics();
        if (fixedSize) {
            return size;
        }
        if (layoutMode == 1) {
            if (size.y >= 0 && size.y == measuredHeight) {
                size.y = measuredHeight = bounds.height + lineHeight() + iconOffset;
            }
        } else if (size.x >= 0 && size.x == measuredWidth) {
            size.x = measuredWidth = bounds.width + bounds.height + iconOffset;
        }
        return size;
    }

    /**
     * Places the icon, then lays the text out in the room that is left.
     */
    @Override
    public void updateLayout() {
        if (iconWidget == null) {
            super.updateLayout();
            return;
        }
        float x = boundsX;
        float y = boundsY;
        float width = boundsWidth;
        float height = boundsHeight;
        if (layoutMode == 1) {
            float iconHeight = Math.max(0.0F, height - lineHeight() - iconOffset);
            iconWidget.setBounds(x, y, width, iconHeight);
            boundsY = y + iconHeight + iconOffset;
            boundsHeight = Math.max(0.0F, height - iconHeight - iconOffset);
        } else {
            float iconWidth = Math.min(height, width);
            iconWidget.setBounds(x, y, iconWidth, height);
            boundsX = x + iconWidth + iconOffset;
            boundsWidth = Math.max(0.0F, width - iconWidth - iconOffset);
        }
        super.updateLayout();
        boundsX = x;
        boundsY = y;
        boundsWidth = width;
        boundsHeight = height;
    }

    @Override
    public void render(BatchRenderer renderer, float alpha) {
        if (!visible) {
            return;
        }
        iconWidget.render(renderer, alpha);
        super.render(renderer, alpha);
    }

    @Override
    public void disposeAll() {
        iconWidget.disposeAll();
        super.disposeAll();
    }
}
