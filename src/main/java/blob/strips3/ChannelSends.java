/*
 * Channel strip whose two outputs are stereo sends sharing the strip's fader and pan. ST A is
 * gated by the stereo slot at the main bus offset, and ST B by sendEnabled two positions later, so
 * offset 4 gives 4 and 6.
 */
package blob.strips3;

import blob.mixer15.ChannelStrip;
import blob.mixer15.SendOutput;
import blob.mixer6.MixerModel;
import blob.binding7.Slot;

public final class ChannelSends
    extends ChannelStrip {
    public ChannelSends(MixerModel model) {
        mixerModel = model;
    }

    public final MixerModel mixerModel;

    /**
     * Left null unless assigned; createOutputs passes it as ST B's gate.
     */
    public Slot<Boolean> sendEnabled;

    @Override
    public final SendOutput[] createOutputs() {
        StereoSendA s1;
        StereoSendB s2;

        MixerModel ctx = mixerModel;

        s1 = new StereoSendA(stereo, fader, ctx.mainBus.offset);
        s1.setPan(pan);

        s2 = new StereoSendB(sendEnabled, fader,
                ctx.mainBus.offset + 0x2);
        s2.setPan(pan);

        return new SendOutput[] {
                s1, s2
        };
    }
}
