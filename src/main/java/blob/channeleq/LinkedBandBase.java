package blob.channeleq;

import blob.dynamics2.StereoLinker;
import blob.binding7.Slot;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

/**
 * Link setting of one channel whose pairing with a neighbour is held in bandValue: 0 for none, 1
 * for the previous channel and 128 for the next. The builder sets bandValue; the link classes read
 * it and listen to it.
 */
public abstract class LinkedBandBase extends StereoLinker {
    public final MixerBase<?> module;
    public Slot<Integer> bandValue;

    public LinkedBandBase(ProcessorModule channel, MixerBase<?> module) {
        super(channel, module);
        this.module = module;
    }

    /**
     * Nothing to redo: bandValue follows the console's own value after a reconnect.
     */
    @Override
    public void onReconnect() {
    }
}
