/*
 * Band panel for the module's pre-send EQ. Every route change stores the module, binds the band
 * delegate under "preSndEq" with no equalizer index and shows the panel, while getValue returns
 * the module's preSndEqModel.
 */
package blob.eqpanel2;

import blob.bandeditor.AbstractBandHolder;
import blob.bandeditor.AbstractBandPanel;
import blob.bandeditor.ListenableModel;
import blob.bandeditor.ModelFactory;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.ValueHolder;
import blob.d5.Holder;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class PreSndEqPanel extends AbstractBandPanel<BaseStrip<EqualizerModel>> implements ModelFactory<BaseStrip<EqualizerModel>>, ValueHolder {

    public ProcessorModule state;

    @Override
    public final AbstractBandHolder createHolder(int size) {
        return new AbstractBandHolder.BandHolder(context, this, size, this);
    }

    @Override
    public final Object getValue(){
        // Needs a prior onRouteChanged; state is null before it.
        return state.preSndEqModel;
    }

    @Override
    public final void onRouteChanged(ProcessorModule state, MixerBase<?> mixer){
        this.state = state;
        ((AbstractBandHolder) delegate).bind(mixer, state, null, "preSndEq");
        setVisible(true);
    }

    @Override
    public final ListenableModel createModel(ProcessorFactory source, Holder<String> holder, int numBands) {
        // Bands use a typed source with a Log2 scale rather than the value or fader sources of the
        // other EQ panels.
        return source.createTypedSource(holder, numBands, new Log2(21));
    }

    public PreSndEqPanel(ActivityNavigator navigator, int size) {
        super(navigator, size);
    }
}
