/*
 * Knob widget with two labels, the name label (valueLabelHolder, fed by setLabelSource) and the
 * value label, laid out around its renderer. When inverted, updateLayout places the labels as
 * strips at both ends of the height and layoutRenderer fills the space between them. Otherwise
 * both labels share the first half of the height side by side, and the renderer takes the other
 * half. configure picks the label size modes by orientation, and AutoOrientSlider reconfigures
 * itself when its bounds turn from tall to wide or back.
 */
package blob.slider.view;

import blob.f0.Dimens;
import blob.geom.Insets;
import blob.geom.Rect2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

public class DualSlider extends KnobWidget {
    public DualSlider(ActivityNavigator host) {
        super(host, 1);
        this.position.x = -1.0f;
        this.position.y = Dimens.lineHeight * 0.72f;
        this.valueLabelHolder.visible = true;
        this.valueLabel.visible = true;
    }

    @Override
    public void updateLayout() {
        boolean vertical = this.inverted;
        Widget label2 = this.valueLabel;
        Widget label1 = this.valueLabelHolder;
        if (vertical) {
            float labelSpacing = label1.position.y;
            float currentY = this.boundsY;
            if (label1.visible) {
                label1.setBounds(this.boundsX, currentY, this.boundsWidth, labelSpacing);
                // Moves to the far strip: with boundsY 0, height 200 and spacing 20, the name
                // label covers 0–20 and the value label 180–200; with the name label hidden, the
                // value label takes the first strip instead.
                currentY += this.boundsHeight - labelSpacing;
            }
            label2.setBounds(this.boundsX, currentY, this.boundsWidth, labelSpacing);
        } else {
            float labelPadding = Dimens.padding * 3.0f;
            float usableWidth = this.boundsWidth - (2.0f * labelPadding);
            float labelWidth = usableWidth * 0.5f;
            float labelHeight = this.boundsHeight * 0.5f;
            float currentX = this.boundsX + labelPadding;
            if (label1.visible) {
                label1.setBounds(currentX, this.boundsY, labelWidth, labelHeight);
                currentX += labelWidth;
                // Width 200 and padding 4 give 12 of padding per side and 88 per label, so the
                // name label spans 12–100 and the value label 100–188; a hidden name label lets
                // the value label use all 176.
                usableWidth = labelWidth;
            }
            label2.setBounds(currentX, this.boundsY, usableWidth, labelHeight);
        }
        // Insets are applied after both labels are placed, so they shrink the boxes already
        // computed above.
        applyInsets(label1, this.renderer.labelStyle);
        applyInsets(label2, this.renderer.valueStyle);
        super.updateLayout();
    }

    /**
     * Shrinks a label laid out above by the insets of its style, if the style has any.
     */
    public static void applyInsets(Widget label, LabelStyle style) {
        Insets insets = style.insets;
        if (insets != null) {
            Rect2 box = new Rect2(label.boundsX, label.boundsY, label.boundsWidth, label.boundsHeight);
            insets.applyTo(box);
            label.setBounds(box.x, box.y, box.width, box.height);
        }
    }

    @Override
    public final void layoutRenderer() {
        KnobWidget knob = this;
        if (knob.inverted) {
            float labelSpacing = knob.valueLabelHolder.position.y;
            // Matches the strips from updateLayout: with height 200 and spacing 20, the renderer
            // spans 20–180.
            knob.renderer.setBounds(knob.boundsX, knob.boundsY + labelSpacing, knob.boundsWidth, knob.boundsHeight - (labelSpacing * 2.0f));
            return;
        }
        float rendererHeight = knob.boundsHeight * 0.5f;
        float padding = Dimens.padding * 2.0f;
        knob.renderer.setBounds(knob.boundsX + padding, knob.boundsY + rendererHeight, knob.boundsWidth - (2.0f * padding), rendererHeight);
    }

    @Override
    public final void setLabelSource(Slot<String> dynamicLabel) {
        this.valueLabelHolder.setTextSource(dynamicLabel);
    }

    @Override
    public final void configure(int styleIndex, int orientation) {
        super.configure(styleIndex, orientation);
        TextLabel valueLabel = this.valueLabel;
        TextLabel nameLabel = this.valueLabelHolder;
        if (orientation == 0) {
            nameLabel.sizeMode = 0;
            valueLabel.sizeMode = 0;
            return;
        }
        nameLabel.sizeMode = 1;
        valueLabel.sizeMode = 2;
    }

    @Override
    public final void render(BatchRenderer batchRenderer, float elapsedTime) {
        if (this.visible) {
            super.render(batchRenderer, elapsedTime);
        }
    }

    public static final class AutoOrientSlider extends DualSlider {
        // Switches the orientation whenever the bounds flip between tall and wide
        @Override
        public final void setBounds(float x, float y, float width, float height) {
            // A flip passes style 0 to configure, so any other style index is replaced on each
            // orientation change.
            int expected = height > width ? 1 : 0;
            if (expected != (this.inverted ? 1 : 0)) {
                configure(0, expected ^ 1);
            }
            super.setBounds(x, y, width, height);
        }

        public AutoOrientSlider(ActivityNavigator host) {
            super(host);
        }
    }
}
