/*
 * Knob widget with seven value labels under its renderer and tick marks at the interior label
 * positions. updateLayout gives the renderer all but a label row and half a label cell on each
 * side, then spaces the labels over the thumb's travel. attachModel fills the label text from the
 * range curve at evenly spaced points, and render draws the labels, then the ticks, then the
 * slider.
 */
package blob.slider.view;

import blob.f0.Dimens;
import blob.param4.Parameter2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.css.Stylesheet;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

public final class TickSlider extends KnobWidget {
    public final float[] tickPositions = new float[7];
    public final TextLabel[] ticks = new TextLabel[7];
    public float tickColor;

    public TickSlider(ActivityNavigator host) {
        super(host, 1);
        for (int i = 0; i < this.ticks.length; i++) {
            this.ticks[i] = new TextLabel(host, "", 0, 2);
        }
    }

    @Override
    public final void updateLayout() {
        float rendererHeight = this.boundsHeight - Dimens.labelHeight;
        float cellWidth = this.boundsWidth / ((float) this.ticks.length);
        this.renderer.setBounds(this.boundsX + (0.5f * cellWidth), this.boundsY, this.boundsWidth - cellWidth, rendererHeight);
        float sliderX = this.renderer.bounds.x + this.renderer.getThumbSize();
        // Spacing follows the thumb's travel, which starts one thumb size in from the renderer
        // bounds as in layoutThumb: renderer x 10, width 320 and thumb 10 give ticks at 20, 70 …
        // 320.
        float cellWidth2 = (this.renderer.bounds.width - (2.0f * this.renderer.getThumbSize())) / ((float) (this.ticks.length - 1));
        float labelWidth = cellWidth2;
        float labelX = (sliderX - (0.5f * labelWidth));
        float labelY = this.boundsY + rendererHeight;
        for (int i = 0; i < this.ticks.length; i++) {
            this.ticks[i].setBounds(labelX, labelY, labelWidth, Dimens.labelHeight);
            this.tickPositions[i] = labelX + (0.5f * labelWidth);
            labelX += labelWidth;
        }
        // Without a model there is no value to place yet.
        if (this.valueModel != null) {
            updateBounds();
            applyValue(this.value);
        }
    }

    @Override
    public final void loadTickColor(Stylesheet.Block skin) {
        super.loadTickColor(skin);
        this.tickColor = Dimens.colorToFloat(skin.getColor("tick-dark-color"));
    }

    @Override
    public final void attachModel(Slot<Float> source, Parameter2 rangeCurve, String tooltip) {
        super.attachModel(source, rangeCurve, tooltip);
        // Six steps of 1/6 make the labels read the curve at 0, 1/6, … 1.
        float step = 1.0f / ((float) (this.ticks.length - 1));
        for (int i = 0; i < this.ticks.length; i++) {
            this.ticks[i].setText(rangeCurve.formatValue(((float) i) * step));
        }
    }

    @Override
    public final void render(BatchRenderer batchRenderer, float elapsedTime) {
        for (int i = 0; i < this.ticks.length; i++) {
            this.ticks[i].render(batchRenderer, elapsedTime);
        }
        batchRenderer.batch.colorBits = this.tickColor;
        // The first and last tick are left out
        for (int i2 = 1; i2 < this.tickPositions.length - 1; i2++) {
            // Each mark is one padding wide and spans the renderer's full height.
            batchRenderer.drawRegion(Widget.renderer, this.tickPositions[i2], this.renderer.bounds.y, Dimens.padding, this.renderer.bounds.height);
        }
        super.render(batchRenderer, elapsedTime);
    }
}
