/*
 * Slider renderer with two extra bars marking a minimum and a maximum. updateLayout positions them
 * from minValue and maxValue with the same thumb geometry as the slider. render draws them in the
 * min-max-bar-color of the enabled skin, and only while showMinMax is set.
 */
package blob.slider.view;

import blob.f0.Dimens;
import blob.geom.Rect2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class MinMaxSlider extends SliderBase {
    public final Rect2 minBounds = new Rect2();
    public final Rect2 maxBounds = new Rect2();
    public float minMaxColor;
    public float minValue;
    public float maxValue;
    public boolean showMinMax = false;

    public MinMaxSlider(ActivityNavigator host) {
        super(host);
    }

    @Override
    public final void updateLayout() {
        super.updateLayout();
        // Changing minValue or maxValue moves the bars only after the next updateLayout.
        layoutThumb(this.minValue, this.minBounds);
        layoutThumb(this.maxValue, this.maxBounds);
    }

    @Override
    public final void onString(String rule) {
        super.onString(rule);
        // Re-read after super.onString has reapplied the themes, so the color follows the new
        // rule.
        this.minMaxColor = Dimens.colorToFloat(this.lightStyle.skin.getColor("min-max-bar-color"));
    }

    @Override
    public final void render(BatchRenderer batchRenderer, float elapsedTime) {
        super.render(batchRenderer, elapsedTime);
        if (this.showMinMax) {
            batchRenderer.batch.colorBits = this.minMaxColor;
            batchRenderer.drawRegion(Widget.renderer, this.minBounds.x, this.minBounds.y, this.minBounds.width, this.minBounds.height);
            batchRenderer.drawRegion(Widget.renderer, this.maxBounds.x, this.maxBounds.y, this.maxBounds.width, this.maxBounds.height);
        }
    }
}
