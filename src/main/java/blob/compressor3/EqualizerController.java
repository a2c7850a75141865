/*
 * Wraps a channel strip as a factory channel and provides a callback that turns an index change
 * into a boolean. ModeListener writes true to its target when the new index is anything other than
 * 3, and false when it is 3.
 */
package blob.compressor3;

import blob.channelstrip3.ChannelStrip;
import blob.channelstrip3.ChannelStrip;
import blob.dynamics2.FactoryChannel;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Channel factory for {@link EqualizerControls}.
 */
public final class EqualizerController extends FactoryChannel<EqualizerControls, ChannelStrip> {
    public int bandCount;

    public EqualizerController(ChannelStrip channel) {
        super(channel);
    }

    /**
     * Sets the target to whether the selected index differs from 3.
     */
    public static final class ModeListener implements Callback {
        public final Slot<Boolean> target;

        public ModeListener(Slot target) {
            this.target = target;
        }

        @Override
        public final void onValueChanged(Object value, Object previous) {
            Integer index = (Integer) value;
            // Nothing is written while previous is null. When a value is written, previous is
            // passed on to the target slot.
            if (previous != null) {
                final Boolean e = index != 3;
                target.set(e, previous);
            }
        }
    }
}
