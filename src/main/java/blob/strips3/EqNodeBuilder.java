package blob.strips3;

import blob.binding4.NotBinding;
import blob.al.ChannelModule;
import blob.consoles.ObjectBuilder;
import blob.scene2.ParameterSetBuilder;
import blob.providers.ParamProvider;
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
    /**
     * Values other than 0 all take the default branch of createTrack.
     */
    public final int kind;

    public EqNodeBuilder(ParameterSetBuilder mixer, int kind) {
        super(mixer);
        this.kind = kind;
    }

    @Override
    public ChannelStrip createTrack() {
        switch (kind) {
        case 0: {
            SendPairs channelNode = new SendPairs(mixer.model);
            ObjectBuilder ext = (ObjectBuilder) factory;

            channelNode.setFader(bindFloat(ext.paths.caption(), curves.decayCurve));
            channelNode.setOn(bindBoolean(ext.paths.placeholderText(), true));

            // Both stereo switches exist only when entry 10 is present; otherwise stereo and
            // stereoBOn stay unset.
            if (ext.hasEntry(10)) {
                channelNode.setStereo(bindBoolean(ext.paths.channelEnabledPath(0), true));
                Slot<Boolean> fxB = bindBoolean(ext.paths.channelEnabledPath(1), true);
                channelNode.stereoBOn = fxB;
                channelNode.bindValue("stBOn", fxB).name = "Stereo B On";
            }

            List<SendTrack> auxChannels = new ArrayList<>();
            for (ChannelSlot route : ext.bus.routes) {
                Bus aux = route.bus;
                for (int s = 0; s < aux.count; s++) {
                    // Send positions follow on from the bus offset: offset 8 with count 2 gives
                    // positions 8 and 9.
                    int pos = aux.offset + s;
                    SendFader send = new SendFader(pos);
                    send.setLevel(bindFloat(ext.paths.shortLabel(aux, s, 0), curves.decayCurve));
                    send.setOn(bindBoolean(ext.paths.groupLabel(aux, s, 0), true));
                    // Unlike the default branch, the tap here is a scoped preference defaulting to
                    // 0, and it must go into the registry.
                    Slot<Integer> tap = prefs.scopedIntPref(ext.paths.formatLabel(s, aux), 0, curves.getCurve("sndTap"));
                    send.setTap(tap);
                    registry.put(tap);
                    auxChannels.add(send);
                    // Only even slots (0, 2, 4, …) get a level3 binding; on odd slots it stays
                    // unset.
                    if (s % 2 == 0) {
                        send.level3 = bindFloat(ext.paths.formatValue(s, aux), curves.tuneCurve);
                    }
                }
            }
            // With no routes, or buses of count 0, sends is an empty array, not null.
            channelNode.sends = auxChannels.toArray(new SendTrack[0]);

            // A single strip never gets a pan binding, even when entry 11 is present.
            if (!ext.single && ext.hasEntry(11)) {
                channelNode.setPan(bindFloat(ext.paths.altText(), curves.tuneCurve));
            }
            return channelNode;
        }
        default: {
            ChannelStrip eqChannel = new ChannelStrip();
            ParameterSetBuilder eqFactory = (ParameterSetBuilder) factory;
            eqChannel.setFader(bindFloat(eqFactory.paths.caption(), curves.decayCurve));
            Slot<Boolean> onBind = bindBoolean(eqFactory.paths.placeholderText(), true);
            // On bus type 8 the bound value reaches the strip inverted.
            eqChannel.setOn(eqFactory.location.id == 8 ? new NotBinding(onBind) : onBind);
            if (eqFactory.hasEntry(10)) {
                ParamProvider pp = eqFactory.paths;
                // The label is chosen by the type of the root's bus, not by this factory's own
                // bus.
                String engPath = pp.root.bus.type == 4
                        ? blob.netheader.NetHeaderBase.formatTriple(94, 0, pp.getBanks())
                        : blob.netheader.NetHeaderBase.formatTriple(72, 0, pp.getBanks());
                eqChannel.setMute(bindBoolean(engPath, false));
                // Stereo defaults to true only for bus type 0.
                eqChannel.setStereo(bindBoolean(eqFactory.paths.detailText(),
                        eqFactory.location.id == 0));
            }
            if (eqFactory.hasEntry(11)) {
                eqChannel.setPan(bindFloat(eqFactory.paths.altText(), curves.tuneCurve));
            }

            List<SendTrack> inserts = new ArrayList<>();
            for (ChannelSlot holder : eqFactory.location.routes) {
                Bus bl = holder.bus;
                for (int i = 0; i < bl.count; i++) {
                    SendTrack entry = new SendTrack(bl.offset + i);
                    entry.setLevel(bindFloat(eqFactory.paths.shortLabel(bl, i, 0), curves.decayCurve));
                    entry.setOn(bindBoolean(eqFactory.paths.groupLabel(bl, i, 0), true));
                    // The tap is bound directly here, not through the registry.
                    entry.setTap(bindInt(eqFactory.paths.formatLabel(i, bl), 0, curves.getCurve("sndTap")));
                    inserts.add(entry);
                }
            }
            eqChannel.sends = inserts.toArray(new SendTrack[0]);
            return eqChannel;
        }
        }
    }
}
