package blob.dial;

import blob.yx.ImageActor;
import blob.annotation.RuntimeMethodOrParamTag;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;

/**
 * Knob shown as a single image that turns with the knob angle. Only the image is drawn.
 */
public class TextKnob extends LabeledKnob {
    public final ImageActor valueText;

    public TextKnob(ActivityNavigator scope, @RuntimeMethodOrParamTag String text) {
        super(scope);
        this.valueText = new ImageActor(scope, text);
    }

    @Override
    public final void updateLayout() {
        super.updateLayout();
        float f = this.radius;
        // The image is a square of the knob's diameter, centred on the knob.
        float f2 = 2.0f * f;
        float f3 = this.centerX - f;
        float f4 = this.centerY - f;
        this.valueText.setBounds(f3, f4, f2, f2);
    }

    @Override
    public final void applyDisplay(float f) {
        super.applyDisplay(f);
        this.valueText.rotation = this.angle;
    }

    @Override
    public final void getRoot() {
        super.getRoot();
    }

    @Override
    public final void render(BatchRenderer batchRenderer, float f) {
        if (this.visible) {
            this.valueText.render(batchRenderer, f);
        }
    }
}
