/*
 * Graphic EQ variant of PeqPanel that remembers the channel module and reads its eq2 model. It
 * binds the band delegate under "geq" with the index of state.rawMain, or null when there is none,
 * and builds its bands from fader sources.
 */
package blob.eqpanel2;

import blob.bandeditor.AbstractBandHolder;
import blob.bandeditor.ListenableModel;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;

public final class GeqGroup extends PeqPanel {

    public ProcessorModule channelState;

    @Override
    public final EqualizerModel currentModel() {
        return channelState.eq2;
    }

    @Override
    public final void onRouteChanged(ProcessorModule state, MixerBase<?> mixer) {
        // currentModel and getValue dereference channelState, so they need an earlier route
        // change.
        channelState = state;
        IndexedEqualizer equalizer = state.rawMain;
        if(equalizer != null){
            ((AbstractBandHolder) delegate).bind(mixer, state, equalizer.getIndex(), "geq");
        } else {
            ((AbstractBandHolder) delegate).bind(mixer, state, null, "geq");
        }
    }

    @Override
    public final Object getValue() {
        return channelState.eq2;
    }

    @Override
    public final ListenableModel createModel(ProcessorFactory source, Holder<String> holder, int numBands) {
        return source.createFaderSource(holder, numBands);
    }

    public GeqGroup(ActivityNavigator navigator, int size) {
        super(navigator, size);
    }
}
