/*
 * Shows a text label on a rounded background, with an optional icon on the left, all bound to one
 * SignalSource. The icon follows the source's forwarding source, the text follows its label slot,
 * and the background follows its colour slot through ValueObserver. getRoot undoes the colour
 * binding and releases the text and icon. onStateChanged toggles the icon and lays the widget out
 * again.
 */
package blob.textlabel;

import blob.pref.DefaultingValue;
import blob.shapes.RoundedBox;
import blob.gesture.StateListener;
import blob.layout.BoundTextLabel;
import blob.f0.Dimens;
import blob.mixer6.MixerColor;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.routing13.SignalSource;
import blob.css.Stylesheet;
import blob.ui3.Widget;
import blob.wing.ForwardingSource;

public final class BoundLabel extends Widget implements TextHolder, StateListener {
    public final String key;
    public final TextLabel textBox;
    public final RoundedBox background = new RoundedBox();
    public final ValueObserver observer = new ValueObserver();
    public final BoundTextLabel iconView = new BoundTextLabel(context, null);
    public boolean showIcon = true;

    public Slot<Integer> valueSource;

    public BoundLabel(ActivityNavigator context, String key) {
        super(context);
        this.key = key;
        textBox = new TextLabel(context, key, 0, 2);
    }

    /**
     * The icon width is the smaller of 20% of the width and 80 units, and the icon is shown only
     * if that is at least 10 units. With a unit of 1, a width of 40 gives 8, so the icon is hidden
     * and the text takes the full inner width. A width of 300 gives an icon 60 wide, with the text
     * filling the rest.
     */
    @Override
    public final void updateLayout() {
        float x = boundsX, y = boundsY, width = boundsWidth, height = boundsHeight;
        background.setBounds(x, y, width, height);

        float padding = background.borderWidth;
        float inset = 2f * padding;
        if (showIcon) {
            float radius = Math.min(boundsWidth * 0.2f, Dimens.unit * 80f);
            if (radius >= Dimens.unit * 10f) {
                iconView.setVisible(true);

                iconView.setBounds(x + padding, y + padding, radius, height - inset);
                float textLeft = iconView.boundsX + iconView.boundsWidth;
                textBox.setBounds(textLeft, y + padding, width - iconView.boundsWidth - inset, height - inset);
                return;
            } else iconView.setVisible(false);
        }
        textBox.setBounds(x + padding, y + padding, width - inset, height - inset);
    }

    public final void bindSource(SignalSource source) {
        ForwardingSource forwardingSource = source.sourceType;
        // Without a forwarding source, the module's source setting is used, and null if there is
        // no module.
        if (forwardingSource == null) {
            ProcessorModule module = source.sourceRef;
            forwardingSource = module != null ? module.settings.source : null;
        }
        iconView.bind(forwardingSource, true);
        Slot labelSource = source.resolveLabel();
        // Without a label slot, the text source is left as it was.
        if (labelSource != null) {
            DefaultingValue wrapper = new DefaultingValue<>(labelSource, key, true);
            textBox.setTextSource(wrapper);
        }

        Slot<Integer> colorSource = source.resolveColor();
        valueSource = colorSource;
        if (colorSource != null) {
            ValueObserver observer = this.observer;
            colorSource.addListener(observer);
            // Calls the observer with the current value so the background matches the source
            // before any change arrives.
            observer.onValueChanged(valueSource.get(), null);
        }
    }

    @Override
    public final void setText(String value) {
        textBox.setText(value);
    }

    @Override
    public final void onStateChanged(boolean on) {
        // Lays out again only when the state actually changes.
        if (showIcon == on) return;
        showIcon = on;
        updateLayout();
    }

    @Override
    public final String getText() {
        return textBox.text;
    }

    @Override
    public final void getRoot() {
        TextLabel textBox = this.textBox;
        textBox.release();
        iconView.getRoot();

        // The text is cleared and the observer removed only when a colour source was bound.
        if (valueSource != null) {
            textBox.setText("");
            valueSource.removeListener(observer);
            valueSource = null;
        }
    }

    @Override
    public final void disposeAll() {
        super.disposeAll();

        textBox.disposeAll();
        iconView.releaseImage();
    }

    @Override
    public final void render(BatchRenderer renderer, float overlayAlpha) {
        // Draws the background first, then the text, then the icon.
        background.drawBox(renderer);
        final TextLabel textBox = this.textBox;
        textBox.render(renderer, overlayAlpha);
        iconView.render(renderer, overlayAlpha);
    }

    /**
     * Returning false leaves the press unhandled.
     */
    @Override
    public final boolean onPress(float x, float y, int pointer) {
        return false;
    }

    @Override
    public final void onDrag(float x, float y) {
    }

    @Override
    public final void onRelease(float x, float y, int pointer) {
    }


    public final class ValueObserver implements Callback<Integer> {
        @Override
        public final void onValueChanged(Integer index, Object old) {
            // The index selects an option of the source's parameter, and that option must be a
            // MixerColor for this cast to hold.
            MixerColor color = (MixerColor) valueSource.getParameter().getOptionAt(index);
            // Looks up the stylesheet rule named by the colour key followed by " enabled", and
            // uses its "color" for the text colour and the icon alpha.
            final Stylesheet.Block mod = scratchVector.stylesheet.mergedRule(color.colorKey + " enabled").block;
            RoundedBox background = BoundLabel.this.background;
            background.applyStyle(mod);
            // Set after the style is applied, so these zero radii are the values that stay.
            background.radiusBottomRight = background.radiusBottomLeft =
                    background.radiusTopRight = background.radiusTopLeft = 0;
            float brightness = Dimens.colorToFloat(mod.getColor("color"));
            textBox.setColorValue(brightness);
            iconView.setAlpha2(brightness);
        }
    }
}
