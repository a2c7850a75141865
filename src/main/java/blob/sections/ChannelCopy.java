/*
 * Builds a second compressor on the same state that reuses this one's parameter slots. copyChannel
 * constructs a ChannelCopy, registers this compressor's parent as its listener, and passes each
 * setting through unchanged. It then shares the mix, soft-knee and knee typed values, and adds the
 * "parallel" child container when one is found.
 */
package blob.sections;

import blob.send.ChannelSend;
import blob.dynamics2.Compressor;
import blob.dynamics2.ParamKeys;
import blob.model.DataModelLeaf;
import blob.model.TypedKey;
import blob.binding7.Slot;

public class ChannelCopy extends Compressor {

    public final ChannelCopy copyChannel() {
        ChannelCopy channel = new ChannelCopy(state);
        channel.addListener((blob.model.DataModelNode) getParent());
        channel.setAttack(attack);
        channel.setHold(hold);
        channel.setRelease(release);
        channel.setKnee(knee);
        channel.setGain(gain);
        channel.setThreshold(threshold);
        channel.setRatio(ratio);
        channel.setFilter(filter);
        // The same mix Slot object is both assigned to the copy's field and bound under
        // ParamKeys.MIX, so both lookups reach one slot.
        Slot mixSlot = mix;
        channel.mix = mixSlot;
        channel.bindTyped(ParamKeys.MIX, mixSlot);
        channel.setModeSlot(mode);
        channel.setEnabled(enabled);
        TypedKey softKneeKey = ParamKeys.CompressorKeys.SOFT_KNEE;
        channel.bindTyped(softKneeKey, this.getTyped(softKneeKey));
        TypedKey kneeKey = ParamKeys.CompressorKeys.KNEE;
        channel.bindTyped(kneeKey, this.getTyped(kneeKey));
        // When findChildContainer returns null the copy gets no parallel child; otherwise the same
        // child object has its model name set and is added to the copy.
        DataModelLeaf child = findChildContainer("parallel");
        if (child != null) {
            child.getModel().name = "parallel";
            channel.addContainerChild(child, false);
        }
        return channel;
    }

    public ChannelCopy(ChannelSend source) {
        super(source);
    }
}
