/*
 * Shows a knob as an image actor sized to the LabeledKnob circle and turned to the knob angle;
 * render draws only that image.
 */
package blob.dial;

import blob.yx.ImageActor;
import blob.annotation.RuntimeMethodOrParamTag;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;

public class TextKnob extends LabeledKnob {
    public final ImageActor valueText;

    public TextKnob(ActivityNavigator scope, @RuntimeMethodOrParamTag String text) {
        super(scope);
        this.valueText = new ImageActor(scope, text);
    }

    @Override
    public final void updateLayout() {
        super.updateLayout();
        float radius = this.radius;
        float diameter = 2.0f * radius;
        float left = this.centerX - radius;
        float bottom = this.centerY - radius;
        // A square of side 2r centred on the knob centre.
        this.valueText.setBounds(left, bottom, diameter, diameter);
    }

    @Override
    public final void applyDisplay(float f) {
        super.applyDisplay(f);
        // The base class computes the angle first, then the image takes it as its rotation.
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
