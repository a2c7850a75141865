/*
 * Shows a boolean slot as a rounded box with a text label on top, switching between an off rule
 * and an on rule from the stylesheet. bindSource makes the widget the slot's listener and applies
 * the slot's current value at once; each later change restyles the box and the label color,
 * optionally inverted.
 */
package blob.channelview;

import blob.callback.StringCallback;
import blob.shapes.RoundedBox;
import blob.f0.Dimens;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.css.Stylesheet;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.ui3.Widget;

public class Indicator extends Widget implements Callback<Boolean>, StringCallback {

    public final RoundedBox background = new RoundedBox();
    public final TextLabel lamp;
    /**
     * The slot currently listened to; replaced by bindSource and cleared by dispose.
     */
    public Slot<Boolean> source;
    /**
     * Swaps which state gets the on style: with inverted set, a false value is shown with onStyle.
     */
    public boolean inverted;

    public Stylesheet.Rule offStyle;
    public Stylesheet.Rule onStyle;

    public Indicator(ActivityNavigator context, String tag) {

        this(context, tag, "");
    }

    public Indicator(ActivityNavigator context, String tag, String styleSuffix) {

        super(context);

        this.lamp = new TextLabel(context, tag, 0, 0);
        lamp.setFontSize(TextureManager.tinyFontSize);

        // Resolves both style rules before any value is applied, since onValueChanged reads them.
        onString(styleSuffix);
    }

    @Override
    public final void updateLayout() {

        background.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        lamp.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    public final void bindSource(Slot<Boolean> s) {

        // A null slot hides the indicator and leaves the current source and its listener in place.
        if (s == null) {
            visible = false;
            return;
        }

        visible = true;

        // A different previous slot is unregistered before switching.
        if (source != null && source != s) source.removeListener(this);

        this.source = s;

        source.addListener(this); // Connect

        onValueChanged(source.get(), null);
    }

    /**
     * v is unboxed, so it must not be null; the box takes the whole block of the chosen rule and
     * the label takes that block's color property.
     */
    @Override public final void onValueChanged(Boolean v, Object sender) {

        if (inverted) v = !v;

        RoundedBox b = background; TextLabel l = lamp;

        if (v) {

            Stylesheet.Block style = onStyle.block;

            b.applyStyle(style);
            l.setColorValue(Dimens.colorToFloat(style.getColor("color")));
        }

        else {

            Stylesheet.Block style = offStyle.block;

            b.applyStyle(style);
            l.setColorValue(Dimens.colorToFloat(style.getColor("color")));
        }
    }

    @Override public final void onString(String styleSuffix) {

        // The suffix is appended after a space to both rule names, so the off and on rules always
        // share it.
        this.offStyle = scratchVector.buffer
                                    .mergedRule("indicator " + styleSuffix);
        this.onStyle = scratchVector.buffer
                                    .mergedRule("indicator enabled " + styleSuffix);
    }

    @Override
    public void dispose() {
        // Nulling source makes a repeated dispose return early.
        if (source == null) return;

        source.removeListener(this);
        source = null;
    }

    @Override
    public final void render(BatchRenderer renderer, float delta) {
        if (!visible) return;

        background.drawBox(renderer);

        lamp.render(renderer, delta);
    }

    @Override
    public final boolean onPress(float x, float y, int button) { return false; }

    @Override
    public final void onDrag(float x, float y) { }

    @Override
    public final void onRelease(float x, float y, int button) { }
}
