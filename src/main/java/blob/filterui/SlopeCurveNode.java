/*
 * Draws a slope curve for dynamics editors. bindSource accepts only DynamicsEditor or
 * CompactEditor models and moves this node's listener to the editor's getTreble slot, kept as
 * slopeIndex. It then rebuilds the paths. drawRangeBand maps the slope index to a ratio and traces
 * a path from a corner, through a handle at the slot's normalized value, to a second handle whose
 * position depends on that ratio. dispose detaches the listener.
 */
package blob.filterui;

import blob.binding7.Slot;
import blob.chart2.AbstractDiagram;
import blob.chart2.PairSliderPanel;
import blob.dynamics10.DynamicsEditor;
import blob.effects16.EffectModelAdapter;
import blob.equalizer7.EqualizerBase;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.screen.ActivityNavigator;
import blob.stroke.StrokeGroup;

public final class SlopeCurveNode extends PairSliderPanel {
    @Override
    public void drawRangeBand(
            Slot<Float> slot,
            Slot<Float> slot2) {

        Parameter2 scale = sourceData.ratioCurve;
        float logFreq = EffectModelAdapter.convertValue(secondaryBinding.get(),
                scale);
        // Without a slope slot the index defaults to 4, which falls to ratio 0.
        int slope = slopeIndex != null ? slopeIndex.get().intValue() : 4;
        float ratio;
        // Index 0 to 3 map to ratios 1.5, 2, 3 and 4; any other index gives 0.
        switch(slope) {
            case 0: {
                ratio = 1.5f;
                break;
            }
            case 1: {
                ratio = 2.0f;
                break;
            }
            case 2: {
                ratio = 3.0f;
                break;
            }
            case 3: {
                ratio = 4.0f;
                break;
            }
            default:{
                ratio = 0.0f;
            }
        }
        float freq = -logFreq;

        Rect2 bounds = this.plotArea;
        float width = bounds.width;
        // A zero-width plot area skips drawing and leaves the stored path as it was.
        if (width == 0f) return;

        float normValue = AbstractDiagram.normalizedValue(slot);
        StrokeGroup path = createPath(4);
        float bx = bounds.x;
        float by = bounds.y;
        float height = bounds.height;
        float right = bounds.width;
        float wx = toX(normValue) + bx;
        float wy = toY(normValue) + by;
        Vec2 start = this.cornerPoint(0.0f);
        Vec2 end = this.handleCenter();
        path.setPosition(start.x, start.y);
        path.beginAt(end.x, end.y);
        path.lineTo(start.x, end.y);
        path.appendLine(wx - 0.001f, wy + 0.001f);
        this.updateHandle(wx, wy, 0);

        float logFactor = sourceData.thresholdCurve.denormalize(normValue);

        if (ratio == 0.0f) {
            ratio = 0.0f;
        } else {
            // Example: ratio 2 and logFreq 6 give freq -6, which divided by 0.5 becomes -12; ratio
            // becomes -12/2 = -6. The two end points are then logFactor-6 and logFactor-12. With
            // ratio 0 they are logFactor and logFactor-6.
            freq /= 1.0f - 1.0f / ratio;

            float gain = 1.0f;
            ratio = gain * freq / ratio;
        }
        float freqOffset = logFactor + ratio;
        float freqTermPlus = logFactor + freq;
        float normFreqOffset = sourceData.thresholdCurve.normalize(freqOffset);
        float normFreqTerm = sourceData.thresholdCurve.normalize(freqTermPlus);

        float wsx = toX(normFreqOffset) + bx;
        float wsy = toY(normFreqTerm) + by;
        this.updateHandle(wsx, wsy, 1);
        path.appendLine(wsx, wsy);
        // The final segment runs from the second handle back by one plot width and down by one
        // plot height.
        path.appendLine(wsx - right, wsy + height);
        this.storePath(path);
    }

    public Slot<Float> slopeIndex;

    @Override
    public void bindSource(EqualizerBase eEQBase, ParamCurveSet arr) {
        if (!(eEQBase instanceof DynamicsEditor) && !(eEQBase instanceof DynamicsEditor.CompactEditor)) {
            visible = false;
            return;
        }

        // The old slot's listener is removed before switching, so a rebound node reacts only to
        // the current editor.
        if (slopeIndex != null) {
            slopeIndex.removeListener(this);
        }
        slopeIndex = eEQBase.getTreble();
        if (slopeIndex != null) {
            slopeIndex.addListener(this);
        }
        super.bindSource(eEQBase, arr);
        this.rebuildPaths();

    }

    @Override
    public void dispose() {
        super.dispose();
        if (this.slopeIndex != null) {
            this.slopeIndex.removeListener(this);
        }
    }

    public SlopeCurveNode(ActivityNavigator navigator, boolean enabled) {
        super(navigator, enabled);
    }
}
