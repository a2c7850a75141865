package blob.strips3;

import blob.consoles.ObjectBuilder;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.mixer15.SendFader;
import blob.mixer15.SendTrack;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

/*
 * Code of another version that the shrinker had merged into EqNodeBuilder and that nothing selects.
 * The only creator of EqNodeBuilder (scene2.ParameterSetBuilder: new EqNodeBuilder(this, 1); no
 * lambda, method reference or left-out file creates one) passes kind 1, which takes the default
 * branch, so case 0 is never reached; it needs consoles.ObjectBuilder and SendPairs, which the
 * program has nowhere. It stays out of the build (README).
 */
final class EqNodeBuilderOtherVersions {

    // EqNodeBuilder.createTrack(), switch (kind):
    Object cases0(int kind) {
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
        }
        throw new IllegalStateException();
    }
}
