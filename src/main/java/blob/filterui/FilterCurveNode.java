/*
 * Slider panel that shows only for DynamicsCore models and hides for any other. It copies the
 * core's stereo flag into inverted before delegating to the base onSignal.
 */
package blob.filterui;

import blob.chart2.SliderPanel;
import blob.dynamics10.DynamicsCore;
import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;

public final class FilterCurveNode extends SliderPanel {
    @Override
    public void onSignal(EqualizerBase eqBase, ProcessorModule mod, MixerBase<?> mixerBase) {
        if (!(eqBase instanceof DynamicsCore)) {
            visible = false;
            return;
        }

        DynamicsCore core = (DynamicsCore) eqBase;
        inverted = core.stereo;
        super.onSignal(eqBase, mod, mixerBase);
    }

    @Override
    public float getOffsetValue() {
       // Reports half the bound offset; for example, a bound 6 gives 3.
       return (offsetBinding.get())*0.5f;
    }

    public FilterCurveNode(ActivityNavigator navigator, boolean enabled) {
        super(navigator, enabled);
    }
}
