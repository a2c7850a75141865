/*
 * Slider panel with an extra expanded mode, active while the equalizer's Boolean slot named
 * "expander" holds true: paths are then drawn as one level band from the primary binding, and
 * linked-slider adjustments are skipped. bindSource looks the slot up and attaches expandListener,
 * and getRoot detaches it, so without bindSource the panel behaves as a plain PairSliderPanel.
 */
package blob.expander;

import blob.chart2.PairSliderPanel;
import blob.consumer.RackParamConsumer;
import blob.equalizer7.EqualizerBase;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;

public final
class ExpanderPanel extends PairSliderPanel
{
    public final RackParamConsumer expandListener = new RackParamConsumer(7, this);

    public Slot<Boolean> expanded;

    public ExpanderPanel(ActivityNavigator nav, boolean vertical)
    {
        super(nav, vertical);
    }

    @Override
    public final void rebuildPaths()
    {
        // No path can be drawn without a primary binding, in either mode.
        if (primaryBinding==null) return;
        if (expanded!=null && expanded.get()) {
            drawLevelBand(4.0f, 0.0f, primaryBinding);
        } else {
            super.rebuildPaths();
        }
    }

    @Override
    public final void adjustRelated(Slot<Float> binding, Slot<Float> src, float pos)
    {
        if (expanded!=null && expanded.get()) {
            // do not apply linked changes when in expanded mode
        } else {
            super.adjustRelated(binding, src, pos);
        }
    }

    @Override
    public final void bindSource(EqualizerBase eq, ParamCurveSet paramCurves)
    {
        super.bindSource(eq, paramCurves);
        if ((expanded = eq.bindByName("expander"))!=null) {
            expanded.addListener(expandListener);
        }
        // Redraws at once so the current slot value is shown without waiting for a change.
        rebuildPaths();
    }

    @Override
    public final void getRoot()
    {
        super.getRoot();
        if (expanded!=null) {
            expanded.removeListener(expandListener);
        }
    }
}
