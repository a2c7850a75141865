/*
 * Adds a color strip inside the left edge of a SoloButton. updateLayout places the background and
 * the strip, computePadding moves content past the strip, setColorStyle restyles or clears it, and
 * render draws it over the button.
 */
package blob.strip5;

import blob.f0.Dimens;
import blob.geom.FloatBounds;
import blob.css.Stylesheet;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.shapes.RoundedBox;
import blob.shapes.ShapeBase;
import blob.ui3.Widget;

// Button subclass with a color bar
public class ColorBarButton extends SoloButton {
    public final RoundedBox colorBar;

    public ColorBarButton(ActivityNavigator Screen2, String title) {
        super(Screen2, title);
        RoundedBox shape = new RoundedBox();
        this.colorBar = shape;
        shape.applyStyle(Widget.scratchVector.stylesheet.findRule("button color-bar").block);
    }

    @Override
    public void updateLayout() {
        float barWidth;
        float x;
        float border;

        x = boundsX;
        float y = boundsY;
        float width = boundsWidth;
        float height = boundsHeight;
        RoundedBox background = this.cornerShape;
        background.setBounds(x, y, width, height);
        // For example, with density 100 and border 2 the bar width is 17, the strip sits at x+3,
        // y+3, its width is 13 and its height is boundsHeight-5. The border is rounded to whole
        // pixels.
        barWidth = Dimens.density * 0.17f;
        border = Math.round(background.borderWidth);

        ShapeBase box = this.colorBar;
        box.x = boundsX + border + 1.0f;
        box.y = boundsY + border + 1.0f;
        box.width = barWidth - (border * 2.0f);
        box.height = boundsHeight - (border * 2.0f) - 1.0f;

        updateMenuBounds();
        layoutLabel();
    }

    @Override
    public FloatBounds computePadding() {
        float border;
        float barOffset, left;

        border = this.cornerShape.borderWidth;
        barOffset = this.colorBar.x - boundsX;
        // Left padding reaches the strip's right edge, which is 13 + 3 = 16 in the example above.
        // The other sides use the unrounded border width.
        left = this.colorBar.width + barOffset;

        return new FloatBounds(left, border, border, border);
    }

    public final void clearColor() {
        RoundedBox colorBar = this.colorBar;
        colorBar.setUniformColor(0.0f);
        colorBar.borderColor = 0.0f;
    }

    public final void setColorStyle(String styleName) {
        ColorBarButton button;
        Stylesheet.Rule rule;

        // null clears the strip by setting its fill and border colors to 0.
        if (styleName == null) {
            clearColor();
            return;
        }

        rule = Widget.scratchVector.stylesheet.findRule("button color-bar " + styleName + " enabled");
        button = this;

        // The disabled flag is read only here, so changing it later needs another call to restyle
        // the strip.
        if (button.disabled) {
            button.colorBar.applyStyle(rule.subBlockOrSelf(":disabled"));
        } else {
            button.colorBar.applyStyle(rule.block);
        }
    }

    @Override
    public void render(BatchRenderer batch , float alpha) {
        if (!visible) return;

        super.render(batch, alpha);
        // The strip is drawn after the button so it sits on top.
        this.colorBar.drawBox(batch);
    }
}
