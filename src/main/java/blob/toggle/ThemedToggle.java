/*
 * Solo button that draws an extra image actor, slider, together with its text label. layoutLabel
 * places the image and the label inside the border through drawInsetContent. While color sync is
 * on, the image is tinted with computeContrastColor, and applyStyle refreshes that tint after each
 * style change. bindState follows a Boolean Slot, and each state change lays the button out again
 * once it has a width. render and disposeAll pass through to the image after handling the button
 * itself.
 */
package blob.toggle;

import blob.binding7.Slot;
import blob.channel.ParamFactory;
import blob.geom.FloatBounds;
import blob.gesture.StateListener;
import blob.yx.ImageActor;
import blob.f0.Dimens;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.strip5.SoloButton;

import org.dranevik.data.paint.Color;

public class ThemedToggle
extends SoloButton
implements StateListener {
    /**
     * When true, the image tint follows the label color or its contrast color; changed through
     * setColorSync.
     */
    public boolean syncEnabled = true;
    public boolean autoContrastText = false;
    public final ImageActor slider;
    public float scale = 1.0f;
    /**
     * Inner padding around the image; the button's own padding applies only to a label shown
     * without an image.
     */
    public FloatBounds padding3 = new FloatBounds();

    public ThemedToggle(ActivityNavigator navigator, String imagePath, String text) {
        this(navigator, new ImageActor(navigator, imagePath), text);
    }

    public ThemedToggle(ActivityNavigator navigator, ImageActor imageActor, String text) {
        super(navigator, text);
        this.slider = imageActor;
        imageActor.owner = this;
        // Starts unchecked with color sync on; slider must already be assigned because
        // setColorSync tints it.
        this.applyState(false);
        this.setColorSync(true);
    }

    // Image above the label; either one fills the area when the other is hidden
    public static void drawInsetContent(ImageActor imageActor, TextLabel textLabel, float scale, float x, float y, float width, float height, FloatBounds innerPadding, FloatBounds outerPadding) {
        if (!textLabel.visible) {
            // Without a label the image gets the whole area minus two spacing units per side, and
            // inset is both sides together. With spacing 4, width 100 and no inner padding, the
            // image starts 8 in and is 84 wide.
            float inset = Dimens.spacing * 2.0f * 2.0f;
            float offset = Dimens.spacing * 2.0f;
            imageActor.setBounds(x + offset + innerPadding.left, y + offset + innerPadding.top, width - inset - innerPadding.left - innerPadding.right, height - inset - innerPadding.top - innerPadding.bottom);
            return;
        }
        // The label is at most 0.7 line heights times scale, capped by the area height, and sits
        // at the bottom; the image fills the space above it with the same spacing inset.
        float labelHeight = Math.min(height, Dimens.lineHeight * 0.7f * scale);
        if (imageActor.visible) {
            textLabel.setBounds(x, y + height - labelHeight, width, labelHeight);
            imageActor.setBounds(x + Dimens.spacing * 2.0f + innerPadding.left, y + Dimens.spacing * 2.0f + innerPadding.top, width - Dimens.spacing * 2.0f * 2.0f - innerPadding.left - innerPadding.right, height - labelHeight - Dimens.spacing * 2.0f * 2.0f - innerPadding.top - innerPadding.bottom);
            return;
        }
        textLabel.setBounds(x + outerPadding.left, y + outerPadding.top, width - outerPadding.left - outerPadding.right, height - outerPadding.top - outerPadding.bottom);
    }

    @Override
    public final void layoutLabel() {
        // The area shrinks by the border width on each side before content is placed.
        float f = this.cornerShape.borderWidth * 1.0f;
        ThemedToggle.drawInsetContent(this.slider, this.textLabel, this.scale, this.boundsX + f, this.boundsY + f, this.boundsWidth - f * 2.0f, this.boundsHeight - f * 2.0f, this.padding3, this.padding);
    }

    @Override
    public final void applyStyle(Stylesheet.Block block) {
        super.applyStyle(block);
        if (this.slider != null && this.syncEnabled) {
            this.slider.setAlpha2(this.computeContrastColor());
        }
    }

    @Override
    public final void bindState(Slot<Boolean> slot) {
        this.booleanState = slot;
        this.pendingRequest = ParamFactory.wrapRootKey(slot);
        slot.addListener(this);
        this.applyState(this.booleanState.get().booleanValue());
        this.setVisible(true);
    }

    public final void setColorSync(boolean enabled) {
        this.syncEnabled = enabled;
        if (enabled) {
            this.slider.setAlpha2(this.computeContrastColor());
        } else {
            // With sync off the image is reset to plain white.
            this.slider.alpha = Widget.PALETTE.white;
        }
    }

    // White or black, depending on the perceived brightness of the label color
    public final float computeContrastColor() {
        if (!this.autoContrastText) {
            return this.textLabel.colorValue;
        }
        // Brightness is the square root of the summed squares of the weighted channels; above 50
        // gives white, otherwise black. Example: pure red 255 gives 0.299 times 255, about 76.2,
        // so white; pure blue gives about 29.1, so black.
        Color color = Color.fromAbgrInt(Float.floatToIntBits(this.textLabel.colorValue));
        double redPart = Math.pow(0.299 * (double)color.red(), 2.0);
        double greenPart = Math.pow(0.587 * (double)color.green(), 2.0);
        double bluePart = Math.pow(0.114 * (double)color.blue(), 2.0);
        double sum = redPart + greenPart;
        double total = sum + bluePart;
        double brightness = Math.sqrt(total);
        return Dimens.toPackedColor(brightness > 50.0 ? Color.fromRgb(255, 255, 255) : Color.fromRgb(0, 0, 0));
    }

    @Override
    public void onStateChanged(boolean newState) {
        // Skips layout while the button has no positive width yet.
        if (this.boundsWidth <= 0.0f) {
            return;
        }
        this.updateLayout();
    }

    @Override
    public final void disposeAll() {
        this.slider.disposeAll();
        super.disposeAll();
    }

    @Override
    public final void render(BatchRenderer renderer, float f) {
        // Invisible buttons draw neither themselves nor the image; the image is drawn after the
        // button, over it.
        if (!this.visible) {
            return;
        }
        super.render(renderer, f);
        this.slider.render(renderer, f);
    }
}
