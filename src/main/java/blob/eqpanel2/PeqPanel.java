/*
 * Band panel for a parametric EQ whose holder is built with the panel's size. Each route change
 * stores the module and binds the band delegate under "peq" with the index of state.store, or null
 * when the module has no store. It then shows the panel. getValue returns currentModel, which is
 * the module's eq1 unless a subclass such as GeqGroup overrides it.
 */
package blob.eqpanel2;

import blob.bandeditor.AbstractBandHolder;
import blob.bandeditor.AbstractBandPanel;
import blob.bandeditor.ListenableModel;
import blob.bandeditor.ModelFactory;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer7.ValueHolder;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public class PeqPanel extends AbstractBandPanel<BaseStrip<EqualizerModel>> implements ModelFactory<BaseStrip<EqualizerModel>>, ValueHolder {

    public ProcessorModule state;

    @Override
    public final AbstractBandHolder createHolder(int size) {
        return new AbstractBandHolder.BandHolder(context, this, size, this);
    }

    @Override
    public Object getValue(){
        return currentModel();
    }

    public EqualizerModel currentModel(){
        // state is null until the first onRouteChanged, so calling this earlier throws.
        return state.eq1;
    }

    @Override
    public void onRouteChanged(ProcessorModule state, MixerBase<?> mixer){
        this.state = state;
        IndexedEqualizer equalizer = state.store;
        if(equalizer != null){
            ((AbstractBandHolder) delegate).bind(mixer, state, equalizer.getIndex(), "peq");
            setVisible(true);
        } else {
            ((AbstractBandHolder) delegate).bind(mixer, state, null, "peq");
            setVisible(true);
        }
    }

    @Override
    public ListenableModel createModel(ProcessorFactory source, Holder<String> holder, int numBands) {
        return source.createValueSource(holder, numBands);
    }

    public PeqPanel(ActivityNavigator navigator, int size) {
        super(navigator, size);
    }
}
