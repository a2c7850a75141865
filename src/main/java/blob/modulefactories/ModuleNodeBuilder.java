/*
 * Builds the ChannelStrip for the panel's channel: the on switch, the fader, optional stereo and
 * pan bindings, then one SendFader for every slot of every route in panel.location. Each send
 * index comes from its bus offset and slot number. Slots at panel.index on the channel's own bus
 * get a bare SendFader without bindings, as does one other case. Every other slot gets on and
 * level bindings, plus optional pan and tap.
 */
package blob.modulefactories;

import blob.binding4.NotBinding;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendFader;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.graph.PanelBuilder;

import java.util.ArrayList;

public final class ModuleNodeBuilder extends TrackBuilder<PanelBuilder> {
    @Override
    public final ChannelStrip createTrack() {
        ChannelStrip channelStrip = new ChannelStrip();
        PanelBuilder panel;
        channelStrip.setOn(new NotBinding(bindBoolean((panel = this.factory).namer.placeholderText(), false)));
        String caption = panel.namer.caption();
        blob.param.curve.ParamCurveSet curves = this.curves;
        // The fader and the send levels share decayCurve, and pan here and in the sends shares
        // tuneCurve.
        channelStrip.setFader(bindFloat(caption, curves.decayCurve));
        // Stereo is bound only when entry 0 exists, and pan only when entry 10 exists.
        if (panel.hasEntry(0)) {
            channelStrip.setStereo(bindBoolean(panel.namer.detailText(), true));
        }
        if (panel.hasEntry(10)) {
            channelStrip.setPan(bindFloat(panel.namer.altText(), curves.tuneCurve));
        }
        ArrayList list = new ArrayList();
        // hasTap is checked once, before the route loop, and applies to every send.
        boolean hasTap = panel.hasEntry(2);
        for (blob.mixer20.ChannelSlot slot : panel.location.routes) {
            int i = 0;
            while (true) {
                // slotCount is read again on each pass and ends the loop for this route.
                int slotCount = slot.getSlotCount();
                blob.mixer20.Bus bus = slot.bus;
                if (i >= slotCount) {
                    break;
                }
                int offset = bus.offset;
                int sendIndex;
                // A negative offset counts downwards.
                if (offset < 0) {
                    // For example, offset -3 gives -3, -4, -5 for slots 0 to 2, and offset 8 gives
                    // 8, 9, 10.
                    sendIndex = offset - i;
                } else {
                    sendIndex = offset + i;
                }
                blob.mixer20.BaseChannel channel = panel.location;
                // Two cases leave the send unbound at slot panel.index: a channel with id 3 on a
                // bus with id 2, and a bus that is the channel itself.
                if (channel.id == 3 && bus.id == 2 && i == panel.index) {
                    list.add(new SendFader(sendIndex));
                } else if (bus == channel && i == panel.index) {
                    list.add(new SendFader(sendIndex));
                } else {
                    SendFader sendFader = new SendFader(sendIndex);
                    sendFader.setOn(bindBoolean(panel.namer.groupLabel(bus, i, 0), true));
                    sendFader.setLevel(bindFloat(panel.namer.shortLabel(bus, i, 0), curves.decayCurve));
                    String text = panel.namer.formatValue(i, bus);
                    // Pan is bound only when the namer returns a key for this slot.
                    if (text != null) {
                        sendFader.setPan(bindFloat(text, curves.tuneCurve));
                    }
                    if (hasTap) {
                        String label = panel.namer.formatLabel(i, bus);
                        blob.param4.Parameter2 tap = curves.getCurve("tap");
                        blob.binding7.Slot<Integer> tapSlot = paramFactory.scopedIntPref(label, 0, tap);
                        registry.register(tapSlot);
                        sendFader.setTap(tapSlot);
                    }
                    list.add(sendFader);
                }
                i++;
            }
        }
        channelStrip.sends = (SendTrack[]) list.toArray(new SendTrack[0]);
        return channelStrip;
    }

    public ModuleNodeBuilder(PanelBuilder factory) {
        super(factory);
    }
}
