/*
 * Pairs a channel with its stereo neighbour and pushes an enable flag to the sends aimed at a
 * pair. findPair works from the channel's initial index and the offset of the bus range that index
 * falls in. createPipeline applies findPair to the channel given at construction, and
 * propagateFlag walks the target bus's pending routes.
 */
package blob.dynamics2;

import blob.mixer20.Bus;
import blob.e4.Pair2;
import blob.binding2.BindableSetting;
import blob.mixsession.MixerBase;
import blob.strips4.ChannelStrip;
import blob.module.ProcessorModule;
import blob.mixer15.SendFader;

public class StereoLinker extends BindableSetting {
    public final MixerBase<?> session;
    public final ProcessorModule channel;
    public boolean active;

    public StereoLinker(ChannelStrip<?> factory) {
        channel = factory.output;
        this.session = factory.session;
    }

    public StereoLinker(ProcessorModule channel, MixerBase<?> session) {
        this.channel = channel;
        this.session = session;
    }

    // A channel at an even offset within its range pairs with the next channel, one at an odd offset with the previous.
    public static Pair2<ProcessorModule, ProcessorModule> findPair(ProcessorModule output, MixerBase<?> session) {
        int index = output.channelState.initialIndex;
        int od = session.model.findBusAt(index).offset;
        ProcessorModule left = null;
        ProcessorModule right = null;
        // For example, with offset 8, index 10 gives a difference of 2, which is even, so the pair
        // is 10 and 11. Index 11 gives an odd difference and pairs with 10, which yields the same
        // pair. A partner outside the channel array returns null. A negative odd difference yields
        // -1 in Java and takes the odd branch.
        if ((index - od) % 2 == 0) {
            index++;
            ProcessorModule[] channels = session.channels;
            if (index >= 0 && index < channels.length) {
                left = output;
            } else {
                return null;
            }
        } else {
            index--;
            ProcessorModule[] ccc = session.channels;
            if (index >= 0 && index < ccc.length) {
                right = output;
            } else {
                return null;
            }
        }
        var dd = session.channels[index];
        if (left == null) left = dd;
        if (right == null) right = dd;
        return new Pair2<>(left, right);
    }

    @Override
    public void onReconnect() {
        this.active = true;
    }

    @Override
    public Pair2<ProcessorModule, ProcessorModule> createPipeline() {
        return findPair(channel, session);
    }

    public final void propagateFlag(ProcessorModule target, boolean value, ProcessorModule target2) {
        int index = target.channelState.initialIndex;
        Bus trg = target.channelState.target;
        for (var bus : (java.util.List<Bus>) trg.pendingRoutes) {
            for (var src : session.getChannelsOf(bus)) {
                for (var t : src.main.sends) {
                    // Only sends that are SendFader instances and point at target's index are
                    // switched, or at target2's index when target2 is not null.
                    if (t.index == index || target2 != null && t.index == target2.channelState.initialIndex) {
                        if (t instanceof SendFader) {
                            ((SendFader) t).setEnabled(value);
                        }
                    }
                }
            }
        }
    }
}
