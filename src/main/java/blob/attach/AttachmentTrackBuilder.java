package blob.attach;

import blob.binding4.NotBinding;
import blob.binding7.Slot;
import blob.dispatch2.Element;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the strip of an attachment node from the node's keys: fader and on switch, stereo with
 * entry 10, pan with entry 11, and one send per channel of every route on the node's bus.
 */
public final class AttachmentTrackBuilder extends TrackBuilder<AttachmentBaseNode<?, ?>> {

    public AttachmentTrackBuilder(AttachmentBaseNode<?, ?> node) {
        super(node);
    }

    @Override
    public ChannelStrip createTrack() {
        ChannelStrip strip = new ChannelStrip();
        AttachmentBaseNode<?, ?> node = factory;
        Element keys = node.root;
        strip.setFader(bindFloat(keys.caption(), curves.decayCurve));
        Slot<Boolean> on = bindBoolean(keys.placeholderText(), true);
        // On bus type 8 the bound value reaches the strip inverted.
        strip.setOn(node.location.id == 8 ? new NotBinding(on) : on);
        if (node.hasEntry(10)) {
            // Stereo defaults to true only for bus type 0.
            strip.setStereo(bindBoolean(keys.detailText(), node.location.id == 0));
        }
        if (node.hasEntry(11)) {
            strip.setPan(bindFloat(keys.altText(), curves.tuneCurve));
        }
        List<SendTrack> sends = new ArrayList<>();
        for (ChannelSlot route : node.location.routes) {
            Bus bus = route.bus;
            for (int i = 0; i < bus.count; i++) {
                SendTrack send = new SendTrack(bus.offset + i);
                send.setLevel(bindFloat(keys.shortLabel(bus, i, 0), curves.decayCurve));
                send.setOn(bindBoolean(keys.groupLabel(bus, i, 0), true));
                // a matrix send (bus type 7) has no tap key
                if (keys.formatLabel(i, bus) != null) {
                    send.setTap(bindInt(keys.formatLabel(i, bus), 0, curves.getCurve("sndTap")));
                }
                sends.add(send);
            }
        }
        strip.sends = sends.toArray(new SendTrack[0]);
        return strip;
    }
}
