/*
 * Draws a styled button made of a rounded box behind a text label, with an optional context-menu
 * image near the top right. A style name resolves to two stylesheet rules, normal and enabled.
 * applyState picks one of them, setActiveState stores it, and applyStyle pushes the rule's box
 * style, indicator alpha and text color into the three parts; :hover and :disabled sub-blocks are
 * chosen by focus and by the disabled flag. updateLayout sizes the box, then the indicator, then
 * the label inside the box's padding. Presses are not consumed at this level.
 */
package blob.strip5;

import blob.f0.Dimens;
import blob.textlabel.TextLabel;
import blob.tabs.TabBar;
import blob.callback.StringCallback;
import blob.css.Stylesheet;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.shapes.RoundedBox;
import blob.render2.BatchRenderer;
import blob.geom.FloatBounds;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.palette3.Palette;
import blob.yx.ImageActor;
import blob.binding7.Slot;

public class ContextMenuButton extends Widget implements ButtonFactory, StringCallback {
    public final ImageActor menuIndicator;
    public final RoundedBox cornerShape;
    public final TextLabel textLabel;
    public FloatBounds padding;
    public Stylesheet.Rule activeState;
    public Stylesheet.Rule normalState;
    public Stylesheet.Rule hoverState;
    public boolean highlighted;
    public boolean disabled;

    public ContextMenuButton(ActivityNavigator activityNavigator, String label, String style, TabBar.TabViewFactory tabViewFactory) {
        super(activityNavigator);
        this.menuIndicator = new ImageActor(this.context, "context_menu");
        this.cornerShape = new RoundedBox();
        this.padding = new FloatBounds();
        // The label comes from the given factory, or from this class's own createButton when no
        // factory is given.
        textLabel = (tabViewFactory == null ? this : tabViewFactory).createButton(activityNavigator, label);
        Vec2 vec2 = this.position;
        vec2.x = Dimens.edgeX;
        vec2.y = Dimens.edgeY;
        // This runs only after the box and the label exist, because applying a style writes to
        // both.
        onString(style);
        this.menuIndicator.setVisible(false);
    }

    @Override
    public final TextLabel createButton(ActivityNavigator activityNavigator, String label) {
        return new TextLabel(activityNavigator, label, 0, 0);
    }

    @Override
    public final boolean isContainer() {
        return true;
    }

    public void setBlinking(boolean on) {
        applyState(on);
    }

    @Override
    public void updateLayout() {
        float x = this.boundsX;
        float y = this.boundsY;
        float width = this.boundsWidth;
        float height = this.boundsHeight;
        RoundedBox roundedRect = this.cornerShape;
        roundedRect.setBounds(x, y, width, height);
        // The indicator and the label are placed after the box because their sizes depend on its
        // border width and corner radius.
        updateMenuBounds();
        layoutLabel();
    }

    public final void setLabelText(Slot<String> slot) {
        textLabel.setTextSource(slot);
    }

    public final Rect2 computeButtonBounds() {
        RoundedBox roundedRect = this.cornerShape;
        float cornerInset = roundedRect.radiusTopLeft * 0.25f;
        float border = roundedRect.borderWidth;
        float unit = Dimens.unit;
        // With radius 8, border 1 and unit 2, the inset is 2 and the offset is 7. A 100-wide
        // button gets min(40, 25) = 25, so the indicator's left edge is 32 in from the right edge
        // and 7 below the top, and it is 25 wide and about 6.8 high.
        float offset = (unit * 2.0f) + (cornerInset + border);
        float min = Math.min(unit * 20.0f, this.boundsWidth * 0.25f);
        return new Rect2((this.boundsX + this.boundsWidth) - min - offset, this.boundsY + offset, min, min / 3.684f);
    }

    public void renderShape(BatchRenderer batchRenderer) {
        this.cornerShape.drawBox(batchRenderer);
    }

    public FloatBounds computePadding() {
        // The padding is one unit beyond the border on every side: border 1 and unit 2 give 3.
        float inset = this.cornerShape.borderWidth + Dimens.unit;
        return new FloatBounds(inset, inset, inset, inset);
    }

    @Override
    public void getRoot() {
        this.textLabel.getRoot();
    }

    @Override
    public void onFocusChanged(boolean focused) {
        // A disabled button ignores focus changes, so its disabled look is not replaced.
        if (this.disabled) {
            return;
        }
        Stylesheet.Rule activeState = this.activeState;
        if (focused) {
            applyStyle(activeState.subBlockOrSelf(":hover"));
        } else {
            applyStyle(activeState.block);
        }
    }

    @Override
    public final void onString(String style) {
        Palette palette = Widget.scratchVector;
        // For example, style "solo" resolves "button solo" and "button enabled solo". The current
        // highlight is then re-applied so that a style change shows at once.
        this.normalState = palette.buffer.mergedRule("button " + style);
        this.hoverState = palette.buffer.mergedRule("button enabled " + style);
        applyState(this.highlighted);
    }

    public void applyState(boolean on) {
        this.highlighted = on;
        if (on) {
            setActiveState(this.hoverState);
        } else {
            setActiveState(this.normalState);
        }
    }

    public final void updateMenuBounds() {
        ImageActor contextMenu = this.menuIndicator;
        // A hidden indicator is not re-measured.
        if (!contextMenu.visible) {
            return;
        }
        Rect2 bounds = computeButtonBounds();
        contextMenu.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public void setText(String text) {
        this.textLabel.setText(text);
    }

    public void layoutLabel() {
        FloatBounds pad = computePadding();
        // Any extra padding set on the field is added to the computed inset. With an inset of 3
        // and no extra padding, a 100 by 40 button gives the label a 94 by 34 area at offset 3,3.
        pad.add(this.padding);
        float x = this.boundsX;
        float left = pad.left;
        float y = this.boundsY;
        float top = pad.top;
        this.textLabel.setBounds(x + left, y + top, (this.boundsWidth - pad.right) - left, (this.boundsHeight - pad.bottom) - top);
    }

    public final void setMenuVisible(boolean visible) {
        ImageActor imageActor = this.menuIndicator;
        if (imageActor.visible == visible) {
            return;
        }
        if (visible && this.boundsWidth > 0.0f) {
            updateMenuBounds();
        }
        imageActor.setVisible(visible);
    }

    public void setActiveState(Stylesheet.Rule rule) {
        this.activeState = rule;
        Stylesheet.Block block = rule.block;
        // While disabled, the rule's :disabled sub-block is used in place of its base block.
        applyStyle(this.disabled ? rule.subBlockOrSelf(":disabled") : block);
    }

    public void applyStyle(Stylesheet.Block rule) {
        this.cornerShape.applyStyle(rule);
        // ctx-indicator-color sets the indicator's alpha2 value, and color sets the label's text
        // color.
        float indicatorColor = Dimens.colorToFloat(rule.getColor("ctx-indicator-color"));
        this.menuIndicator.setAlpha2(indicatorColor);
        float textColor = Dimens.colorToFloat(rule.getColor("color"));
        this.textLabel.setColorValue(textColor);
    }

    @Override
    public void render(BatchRenderer batchRenderer, float delta) {
        if (!this.visible) {
            return;
        }
        // Parts are drawn back to front: the box, then the indicator, then the label on top.
        renderShape(batchRenderer);
        this.menuIndicator.render(batchRenderer, delta);
        this.textLabel.render(batchRenderer, delta);
    }

    @Override
    public boolean onPress(float x, float y, int pointer) {
        // Returns false so the press is not taken; SoloButton overrides this to handle presses.
        return false;
    }

    @Override
    public void onDrag(float x, float y) {
    }

    @Override
    public void onRelease(float x, float y, int pointer) {
    }

    public ContextMenuButton(ActivityNavigator activityNavigator, String label) {
        this(activityNavigator, label, "", null);
    }
}
