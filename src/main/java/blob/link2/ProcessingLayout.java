package blob.link2;

import blob.binding4.NotBinding;
import blob.channelinfo.ChannelInfo;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.mixer20.ChannelSlot;
import blob.mixerstrip.PreampStrip;
import blob.netheader.MultiFactory;
import blob.sections.MixModeChannelStrip;
import blob.binding7.Slot;

import java.util.ArrayList;

/**
 * Main strip of a preamp strip from the numbered keys of the strip's block: feature 2 holds the
 * mute, fader and pan keys, feature 3 a mute and a level key for each send slot of the strip's
 * bus routes, in route order. A feature the bus does not carry leaves its slots unset.
 */
public final class ProcessingLayout extends TrackBuilder<PreampStrip> {

    public ProcessingLayout(PreampStrip strip) {
        super(strip);
    }

    @Override
    public ChannelStrip createTrack() {
        PreampStrip strip = factory;
        ChannelInfo info = strip.processor;
        ChannelStrip track = new MixModeChannelStrip(strip.output, mixer);

        if (strip.hasEntry(2)) {
            Slot<Boolean> mute = bindBoolean(MultiFactory.sumIndexed(info, 2, info.base, 0), false);
            track.setOn(new NotBinding(mute));
            track.setFader(bindFloat(MultiFactory.sumIndexed(info, 2, info.base, 1), curves.decayCurve));
            track.setPan(bindFloat(MultiFactory.sumIndexed(info, 2, info.base, 2), curves.tuneCurve));
        }

        ArrayList<SendTrack> sends = new ArrayList<>();
        if (strip.hasEntry(3)) {
            int key = 0;
            for (ChannelSlot target : strip.location.routes) {
                for (int s = 0; s < target.getSlotCount(); s++) {
                    SendTrack send = new SendTrack(target.bus.offset + s);
                    Slot<Boolean> mute = bindBoolean(MultiFactory.sumIndexed(info, 3, info.base, key++), false);
                    send.setOn(new NotBinding(mute));
                    send.setLevel(bindFloat(MultiFactory.sumIndexed(info, 3, info.base, key++), curves.decayCurve));
                    sends.add(send);
                }
            }
        }
        track.sends = sends.toArray(new SendTrack[0]);
        return track;
    }
}
