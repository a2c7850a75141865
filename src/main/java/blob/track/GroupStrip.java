/*
 * Band panel that binds its holder under the LIMITER key with a null index on every onProcessed
 * call. onRouteChanged supplies a lambda reading processorModel.dynamics as the value source, so
 * getValue returns the module's current dynamics rather than a limiter container. Models come from
 * the compressor source, and holders are plain band holders created at the requested index.
 */
package blob.track;

import blob.dynamics2.ParamKeys;
import blob.bandeditor.AbstractBandHolder;
import blob.bandeditor.AbstractBandPanel;
import blob.bandeditor.ListenableModel;
import blob.bandeditor.ModelFactory;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.ValueHolder;
import blob.d5.Holder;
import blob.layout.ProcessorListener;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;

import java.util.Objects;

public final class GroupStrip  extends AbstractBandPanel<BaseStrip<EqualizerBase>> implements ModelFactory<BaseStrip<EqualizerBase>>, ValueHolder, ProcessorListener<EqualizerBase> {
    /**
     * Null until onProcessed runs, so getValue throws NullPointerException before then.
     */
    public ValueHolder<EqualizerBase> valueSource;

    public GroupStrip(ActivityNavigator context, int flags) {
        super(context,flags);
    }

    @Override
    public final void onProcessed(ValueHolder<EqualizerBase> source, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        this.valueSource = source;
        AbstractBandHolder<BaseStrip<EqualizerBase>> holder = delegate;
        final String type = ParamKeys.LIMITER.name;

        // Always binds with a null index under the LIMITER key. Unlike the gate and dynamics
        // panels, this leaves visible unchanged.
        holder.bind(mixerBase,processorModel,null,type);

    }

    @Override
    public final AbstractBandHolder createHolder(int i) {
        return new AbstractBandHolder.PlainHolder(context, this,i , this);
    }

    @Override
    public final ListenableModel createModel(ProcessorFactory compatFactory, Holder holder, int portType) {
        return compatFactory.createCompSource(holder, portType);
    }

    @Override
    public final Object getValue() {
        return valueSource.getValue();
    }

    @Override
    public final void onRouteChanged(ProcessorModule processorModel, MixerBase<?> mixerBase) {
        Objects.requireNonNull(processorModel);
        // The lambda reads the dynamics field on each call rather than capturing its value now.
        onProcessed(() -> processorModel.dynamics, processorModel, mixerBase);
    }

}
