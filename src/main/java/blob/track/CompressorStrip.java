/*
 * Edits the limiter block of a processor. process binds the editor to the linked container found
 * under the LIMITER key, getValue returns the typed limiter container, and applyValue ties the
 * change tracker to the equalizer's enabled slot. The holder is a single plain band holder at
 * index 0. The model only supplies a view, a ParallelChannelProcessor built from the holder.
 */
package blob.track;

import blob.dynamics2.ParamKeys;
import blob.bandeditor.AbstractBandHolder;
import blob.bandeditor.AbstractEditor;
import blob.bandeditor.ListenableModel;
import blob.equalizer7.EqualizerBase;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.processors.ParallelChannelProcessor;
import blob.processor.ProcessorFactory;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompressorStrip extends AbstractEditor {


    public CompressorStrip(ActivityNavigator context) {
        super(context);
    }

    @Override
    public final void process(ProcessorModule processorModel, MixerBase<?> stateModel) {
        // Binds under the LIMITER key. If findNode returns null, the chained getTyped call throws
        // NullPointerException.
        String compKey = ParamKeys.LIMITER.name;
        bind(stateModel, processorModel, processorModel.document.
                findNode(compKey).getTyped(ParamKeys.LinkKeys.LINKED), compKey);
    }

    @Override
    public final void applyValue(Object value) {

        // value must be an EqualizerBase or the cast throws.
        Slot<Boolean> enabled = ((EqualizerBase)value).getEnabled();
        changeTracker.bindSlot(enabled, true);
    }


    @Override
    public final AbstractBandHolder<BaseStrip<EqualizerBase>> createHolder() {

        return new AbstractBandHolder.PlainHolder(context, this, 0, this);
    }

    @Override
    public final Object getValue() {
        return target.document.getTypedContainer(ParamKeys.LIMITER);
    }

    @Override
    public final ListenableModel createModel(ProcessorFactory compatFactory, Holder holder, int portType) {


        // Built with null. compatFactory and portType are not consulted, and only the view factory
        // matters.
        return new ListenableModel(null) {
            @Override
            public final Widget createView(ActivityNavigator screen) {
                return new ParallelChannelProcessor(screen, holder);
            }
        };
    }
}
