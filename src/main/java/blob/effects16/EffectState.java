/*
 * Holds a processor and a ChannelModeControl link for a module, and delegates pipeline creation to
 * that link, returning null while no link is set. The nested StateKey maps a ProcessorModule to
 * the link of its EffectState and yields null when the module has no link.
 */
package blob.effects16;

import blob.channeleq.LinkedBandBase;
import blob.binding2.BindableSetting;
import blob.channelmode.ChannelModeControl;
import blob.util2.Supplier;
import blob.module.ProcessorModule;
import blob.e4.Pair2;

public final class EffectState extends BindableSetting {
    public static final StateKey key = new StateKey();
    public LinkedBandBase processor;
    public ChannelModeControl link;

    @Override
    public final Pair2<ProcessorModule, ProcessorModule> createPipeline() {
        ChannelModeControl channelModeControl = this.link;
        if (channelModeControl == null) {
            return null;
        }
        return channelModeControl.createPipeline();
    }

    @Override
    public final void onReconnect() {
    }

    public static final class StateKey implements Supplier.Mapper {
        @Override
        public final Object get(Object obj) {
            ProcessorModule processorModule = (ProcessorModule) obj;
            // Assumes the module's link is an EffectState; a non-null link of any other type
            // throws ClassCastException.
            EffectState effectState = (EffectState) processorModule.link;
            if (effectState == null) {
                return null;
            }
            return effectState.link;
        }
    }
}
