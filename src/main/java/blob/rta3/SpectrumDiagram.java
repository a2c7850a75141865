/*
 * Shows a spectrum over a frequency grid and adds one horizontal line for a gain value. bindData
 * hands the grid the output curve for placing frequencies and a dB scale for its labels. Each
 * value from gainSource is turned into a y position for the line. This happens on every change
 * once getRoot has registered the listener, and again on every setBounds.
 */
package blob.rta3;

import blob.f0.Dimens;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.mixsession.MixerBase;
import blob.param4.Parameter2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.data.console.extras.autoeq.SpectrumData;

public final class SpectrumDiagram extends DiagramPanel implements Callback<Float> {
    public SpectrumData spectrum;
    public Slot<Float> gainSource;
    public float gainLevel;
    public final float lineColor;

    public SpectrumDiagram(ActivityNavigator a) {
        super(a, true);
        delegate.setStyle(2);
        Stylesheet.Block style = Widget.PALETTE.stylesheet.mergedRule("diagram enabled").block;
        float color;
        // With no merged rule, the line color falls back to 0.
        if (style == null) {
            color = 0.0f;
        } else {
            Dimens.colorToFloat(style.getColor("color"));
            // Only the gain-line color is kept, for the line drawn in render.
            color = Dimens.colorToFloat(style.getColor("gain-line-color"));
            Dimens.colorToFloat(style.getColor("gain-area-color"));
            Dimens.colorToFloat(style.getColor("gr-line-color"));
            Dimens.colorToFloat(style.getColor("level-area-color"));
            Dimens.colorToFloat(style.getColor("disabled-band-color"));
        }
        lineColor = color;
    }

    public final void bindData(MixerBase<?> c) {
        Parameter2 r = c.routing.outputCurve;
        // setData lays the grid out at once if it already has a width.
        grid.setData(r, RtaView.dbScale);
    }

    @Override
    public final void onValueChanged(Float value, Object from) {
        FrequencyGrid grid = this.grid;
        // The value is a fraction measured upward from the bottom. With gridY 10, gridHeight 100
        // and value 0.25, the line sits at 10 + 100 * 0.75 = 85.
        gainLevel = grid.gridY + grid.gridHeight * (1 - value);
    }

    @Override
    public final void setBounds(float x, float y, float w, float h) {
        super.setBounds(x, y, w, h);
        SpectrumData spectrum = this.spectrum;
        // The spectrum data is passed again after each layout of the delegate.
        if (spectrum != null)
            delegate.setSpectrumData(spectrum);

        Slot<Float> gainSource = this.gainSource;
        // The line's y is recomputed from the current value because the grid area may have moved.
        if (gainSource != null)
            this.onValueChanged(gainSource.get(), null);

    }

    @Override
    public final void getRoot() {
        super.getRoot();

        Slot<Float> gainSource = this.gainSource;
        // gainSource must be set before getRoot runs, or no updates arrive.
        if (gainSource != null)
            gainSource.addListener(this);
    }

    @Override
    public final void render(BatchRenderer renderer, float deltaTime) {
        super.render(renderer, deltaTime);
        renderer.batch.colorBits = lineColor;
        FrequencyGrid g = grid;
        // The line is one density unit thick, spans the grid width and is drawn after everything
        // else.
        renderer.drawRegion(Widget.renderer, g.gridX, gainLevel, g.gridWidth, Dimens.density);
    }
}
