/*
 * Builds a ChannelStrip from the root LabelProvider paths of a ParameterSetBuilder; every value of
 * kind takes the same branch. Fader and on switch are always bound. Mute and stereo are bound only
 * when entry 10 exists, and pan only when entry 11 exists. Then one SendTrack is added per slot of
 * each routed bus.
 */
package blob.strips3;

import blob.binding4.NotBinding;
import blob.al.ChannelModule;
import blob.scene2.ParameterSetBuilder;
import blob.elements.LabelProvider;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendFader;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a channel strip: fader, on switch, optional stereo, mute and pan
 * bindings, and one send per slot of every routed bus.
 */
public final class EqNodeBuilder extends TrackBuilder {
    public final int kind;

    public EqNodeBuilder(ParameterSetBuilder mixer, int kind) {
        super(mixer);
        this.kind = kind;
    }

    @Override
    public ChannelStrip createTrack() {
        switch (kind) {
        default: {
            ChannelStrip eqChannel = new ChannelStrip();
            ParameterSetBuilder eqFactory = (ParameterSetBuilder) factory;
            eqChannel.setFader(bindFloat(eqFactory.root.caption(), curves.decayCurve));
            Slot<Boolean> onBind = bindBoolean(eqFactory.root.placeholderText(), true);
            // For location id 8 the bound on value is inverted before it drives the strip.
            eqChannel.setOn(eqFactory.location.id == 8 ? new NotBinding(onBind) : onBind);
            if (eqFactory.hasEntry(10)) {
                LabelProvider pp = eqFactory.root;
                // The mute path comes from buildLabel with 94 for a type 4 root location and 72
                // otherwise, using the provider's stride.
                String engPath = pp.root.location.type == 4
                        ? LabelProvider.buildLabel(94, 0, pp.getStride())
                        : LabelProvider.buildLabel(72, 0, pp.getStride());
                eqChannel.setMute(bindBoolean(engPath, false));
                // Stereo defaults to true only for location id 0.
                eqChannel.setStereo(bindBoolean(eqFactory.root.detailText(),
                        eqFactory.location.id == 0));
            }
            if (eqFactory.hasEntry(11)) {
                eqChannel.setPan(bindFloat(eqFactory.root.altText(), curves.tuneCurve));
            }

            List<SendTrack> inserts = new ArrayList<>();
            for (ChannelSlot holder : eqFactory.location.routes) {
                Bus bl = holder.bus;
                for (int i = 0; i < bl.count; i++) {
                    // Sends are numbered from the bus offset, ordered by route and then slot; for
                    // example, offset 8 with count 2 gives sends 8 and 9, each bound with sub
                    // index 0.
                    SendTrack entry = new SendTrack(bl.offset + i);
                    entry.setLevel(bindFloat(eqFactory.root.shortLabel(bl, i, 0), curves.decayCurve));
                    entry.setOn(bindBoolean(eqFactory.root.groupLabel(bl, i, 0), true));
                    entry.setTap(bindInt(eqFactory.root.formatLabel(i, bl), 0, curves.getCurve("sndTap")));
                    inserts.add(entry);
                }
            }
            eqChannel.sends = inserts.toArray(new SendTrack[0]);
            return eqChannel;
        }
        }
    }
}
