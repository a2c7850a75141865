package blob.strip;

import blob.binding7.Slot;
import blob.channeleq.LinkedBandBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

/**
 * Link setting of an attachment node whose state is kept in a stored index property, which is
 * its band value (0 none, 1 previous, 128 next); the partner channel is found as for any stereo
 * link.
 */
public final class StripInsert extends LinkedBandBase {

    /** The stored index the link state is read from. */
    public Slot<Integer> source;

    public StripInsert(ProcessorModule channel, MixerBase<?> session) {
        super(channel, session);
    }

    /**
     * The link state slot, bound like every link setting's enabled state.
     */
    public void setSlot(Slot<Boolean> slot) {
        bandValue = source;
        setEnabled(slot);
    }
}
