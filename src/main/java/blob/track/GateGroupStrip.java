/*
 * Band panel for the gate. onRouteChanged wraps the module in an ActionHandler to use as the value
 * source. onProcessed then stores the module and the source, binds the band holder to the raw
 * gate's index under "gate", or to null when there is no raw gate, and mirrors the holder's inner
 * visibility onto the panel. getValue reads the equalizer through the stored source, and models
 * come from the gate source.
 */
package blob.track;

import blob.handlers.ActionHandler;
import blob.bandeditor.AbstractBandHolder;
import blob.bandeditor.AbstractBandPanel;
import blob.bandeditor.ListenableModel;
import blob.bandeditor.ModelFactory;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer7.ValueHolder;
import blob.d5.Holder;
import blob.layout.ProcessorListener;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;

import java.util.Objects;

public class GateGroupStrip extends AbstractBandPanel<BaseStrip<EqualizerBase>> implements ModelFactory<BaseStrip<EqualizerBase>>, ValueHolder<EqualizerBase>, ProcessorListener<EqualizerBase> {
    public ValueHolder<EqualizerBase> valueSource;
    public ProcessorModule module;

    public GateGroupStrip(ActivityNavigator context, int flags) {
        super(context,flags);
    }

    @Override
    public final void onProcessed(ValueHolder<EqualizerBase> valueSource, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        this.module = processorModel;
        this.valueSource = valueSource;
        IndexedEqualizer equalizer = processorModel.getGateRaw();
        AbstractBandHolder<BaseStrip<EqualizerBase>> holder = delegate;
        final String type = "gate";
        if(equalizer != null){
            holder.bind(mixerBase, processorModel, equalizer.getIndex(), type);
            visible = ((AbstractBandHolder<?>) delegate).delegate.isVisible();
        }else {
            holder.bind(mixerBase, processorModel, null, type);
            visible = ((AbstractBandHolder<?>) delegate).delegate.isVisible();
        }
    }

    @Override
    public final AbstractBandHolder createHolder(int i) {
        return new AbstractBandHolder.PlainHolder(context, this,i , this);
    }

    @Override
    public EqualizerBase getValue() {
        // Throws NullPointerException if called before onProcessed has set valueSource.
        return valueSource.getValue();
    }

    @Override
    public final ListenableModel createModel(ProcessorFactory compatFactory, Holder holder, int portType) {
        return compatFactory.createGateSource(holder, portType);
    }

    @Override
    public final void onRouteChanged(ProcessorModule processorModel, MixerBase<?> mixerBase) {
        // Fails fast on a null module before the ActionHandler is built.
        Objects.requireNonNull(processorModel);
        onProcessed(new ActionHandler(15, processorModel), processorModel, mixerBase);
    }
}
