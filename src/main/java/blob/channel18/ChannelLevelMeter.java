package blob.channel18;

import blob.send.ChannelSend;
import blob.effects5.CombinatorFx;
import blob.scales.DecibelRanges;
import blob.binding7.Slot;

/**
 * Maps the stage value to a level in dB; only active while the index is 1.
 */
public final class ChannelLevelMeter extends CombinatorFx.BandSlot {

    public ChannelLevelMeter(ChannelSend indexParam, Slot stage) {
        super(indexParam, stage);
    }

    @Override
    public float mapValue(float input) {
        // Any index other than 1 yields the fixed floor of -100.
        if(indexParam.get() != 1) {
            return -100;
        }
        // For example, a stage value of 64 dB reads as 0.
        return DecibelRanges.toDecibels(stage.getValue()) - 64.0f;
    }
}
