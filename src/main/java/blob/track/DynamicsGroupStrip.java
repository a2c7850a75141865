/*
 * Band panel for the dynamics block. On a route change it binds its band holder to the raw
 * dynamics index under "dyn" and copies the holder's inner visibility onto itself. getValue reads
 * through the stored ValueHolder. onRouteChanged sets that holder to a lambda that reads
 * processorModel.dynamics at call time, so later reads see the field's current value. Models come
 * from the factory's compressor source.
 */
package blob.track;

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

public final class DynamicsGroupStrip extends AbstractBandPanel<BaseStrip<EqualizerBase>> implements ModelFactory<BaseStrip<EqualizerBase>>, ValueHolder, ProcessorListener<EqualizerBase>{

    /**
     * Null until onProcessed runs, so getValue throws NullPointerException before then.
     */
    public ValueHolder<EqualizerBase> valueSource;

    public DynamicsGroupStrip(ActivityNavigator context, int flags) {
        super(context, flags);
    }

    @Override
    public final void onRouteChanged(ProcessorModule processorModel, MixerBase<?> mixerBase) {
        Objects.requireNonNull(processorModel);
        // Fails fast on a null module before the lambda captures it.
        onProcessed(() -> processorModel.dynamics, processorModel, mixerBase);

    }

    @Override
    public final AbstractBandHolder createHolder(int i) {
        return new AbstractBandHolder.PlainHolder(context, this, i, this);
    }

    @Override
    public final ListenableModel createModel(ProcessorFactory compatFactory, Holder holder, int flags) {
        return compatFactory.createCompSource(holder, flags);
    }

    @Override
    public final Object getValue() {
        return valueSource.getValue();
    }

    @Override
    public final void onProcessed(ValueHolder<EqualizerBase> source, ProcessorModule processorModel, MixerBase<?> stateModel) {
        this.valueSource = source;
        IndexedEqualizer equalizer = processorModel.rawDynamics;
        AbstractBandHolder<BaseStrip<EqualizerBase>> holder = delegate;

        // Both branches copy the same visibility. Only the index passed to bind differs, and it is
        // null when there is no raw dynamics.
        if (equalizer != null) {
            holder.bind(stateModel,processorModel,equalizer.getIndex(), "dyn");
            visible = ((AbstractBandHolder<?>) delegate).delegate.isVisible();
        } else {
            holder.bind(stateModel,processorModel,null, "dyn");
            visible = ((AbstractBandHolder<?>) delegate).delegate.isVisible();
        }
    }
}
