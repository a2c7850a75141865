/*
 * BasePanel for a graphic EQ: process keeps the shared applyState step but binds "geq" to
 * state.rawMain, the default and returned model is DefaultModels.geq, and bands come from fader
 * sources.
 */
package blob.eqpanel2;

import blob.bandeditor.ListenableModel;
import blob.equalizer7.EqualizerModel;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;

public final class GeqPanel extends BasePanel {

    @Override
    public final void process(ProcessorModule state, MixerBase<?> mixer) {
        // Same order as BasePanel.process, so the filter tab and gain bar are updated before
        // binding.
        applyState(state, mixer);
        bindWith("geq", state.rawMain, state, mixer);
    }

    @Override
    public final Object getValue() {
        return DefaultModels.geq;
    }

    @Override
    public final EqualizerModel defaultModel() {
        return DefaultModels.geq;
    }

    @Override
    public final ListenableModel createModel(ProcessorFactory source, Holder holder, int numBands) {
        return source.createFaderSource(holder, numBands);
    }

    public GeqPanel(ActivityNavigator navigator) {
        super(navigator);
    }
}
