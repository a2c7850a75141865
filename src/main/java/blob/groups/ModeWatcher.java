/*
 * Slider panel that redraws its paths whenever the bound equalizer's band index changes.
 * bindSource turns on range mode for the compressor threshold key, runs the base binding, then
 * subscribes valueListener2 to the band-index slot. getRoot runs the base behaviour and then
 * unsubscribes that listener from the slot stored by the most recent bindSource.
 */
package blob.groups;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.chart2.PairSliderPanel;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.ParamKeys;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;

public final class ModeWatcher extends PairSliderPanel {
    public Slot<Integer> valueSource;
    public final ValueListener valueListener2;

    public ModeWatcher(ActivityNavigator context, boolean vertical) {
        super(context, vertical);
        this.valueListener2 = new ValueListener();
    }

    @Override
    public final void bindSource(EqualizerBase eq, ParamCurveSet curveSet) {
        if (ParamKeys.CompressorKeys.THRESHOLD.equals(eq.getKey())) {
            // Set before the base binding, so it is already on while super.bindSource runs;
            // nothing in this class sets it back to false.
            this.rangeMode = true;
        }
        super.bindSource(eq, curveSet);
        this.valueSource = eq.getBandIndex();
        Slot<Integer> slot = this.valueSource;
        if (slot != null) {
            slot.addListener(this.valueListener2);
        }
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        Slot<Integer> slot = this.valueSource;
        if (slot != null) {
            slot.removeListener(this.valueListener2);
        }
    }

    public final class ValueListener implements Callback<Integer> {
        @Override
        public final void onValueChanged(Integer oldValue, Object newValue) {
            ModeWatcher.this.rebuildPaths();
        }
    }
}
