package blob.channel18;

import blob.send.ChannelSend;
import blob.effects5.CombinatorFx;
import blob.binding7.Slot;

/**
 * Scales the input down by 333; only active while the index is 0.
 */
public final class ChannelGainMeter extends CombinatorFx.BandSlot {

    public ChannelGainMeter(ChannelSend indexParam, Slot stage) {
        super(indexParam, stage);
    }

    @Override
    public float mapValue(float input) {
        // Returns 0 while inactive, so the output does not follow the input.
        if(indexParam.get() != 0) {
            return 0;
        }
        // For example, an input of 333 gives 1.0.
        return input / 333.0f;
    }
}
