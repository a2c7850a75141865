package blob.groupstrip;

import blob.display.AbstractStatTable;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the fader part of a GroupStrip from its groupState keys: fader and on switch, pan with
 * entry 17, and one send level per channel of every bus the strip's bus routes to. Levels use the
 * session's "sl" curve.
 */
public final class DynamicsTreeFactory extends TrackBuilder<GroupStrip> {

    public DynamicsTreeFactory(GroupStrip strip) {
        super(strip);
    }

    @Override
    public ChannelStrip createTrack() {
        ChannelStrip strip = new ChannelStrip();
        GroupStrip node = factory;
        AbstractStatTable keys = node.groupState;
        strip.setFader(bindFloat(keys.caption(), curves.getCurve("sl")));
        strip.setOn(bindBoolean(keys.placeholderText(), true));
        if (node.hasEntry(17)) {
            strip.setPan(bindFloat(keys.altText(), curves.panCurve));
        }
        List<SendTrack> sends = new ArrayList<>();
        for (ChannelSlot route : node.location.routes) {
            Bus bus = route.bus;
            for (int i = 0; i < bus.count; i++) {
                SendTrack send = new SendTrack(bus.offset + i);
                send.setLevel(bindFloat(keys.shortLabel(bus, i, 0), curves.getCurve("sl")));
                sends.add(send);
            }
        }
        strip.sends = sends.toArray(new SendTrack[0]);
        return strip;
    }
}
