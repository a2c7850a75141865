/*
 * Describes the bus layout of a mixer model family chosen by cfg.index. The constructor adds three
 * extra buses, sets bus counts and stereo flags for sizes 0, 1 and 2, wires routes from sources to
 * destinations, and ends with rebuildOffsets. The overrides then expose these buses: getBuses
 * lists them, buildChannelList returns the send destinations, and getTotalChannels adjusts the
 * base count.
 */
package blob.touchmix;

import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.net.Binding;
import blob.netheader.NetHeaderBase;
import blob.consolemodel.MixerLayouts;

import java.util.ArrayList;
import java.util.List;

public final class TouchMixModel extends MixerModel {

    /**
     * Only index 1 sets the count of stMix (to 2), and every stMix route and list entry below is
     * guarded by count > 0.
     */
    public final Bus stMix;
    public final Bus track;
    public final Bus trkRec;
    /**
     * The main bus under the name the colour list reads it by (code 3: one element, 0, in every
     * size, as the main bus has).
     */
    public final Bus extras = mainBus;

    public TouchMixModel(Binding cfg) {
        stMix = new Bus("St Mix", "StMix", 4, 4, true);
        track = new Bus("Track", "Trk", 100, 0, true);
        trkRec = new Bus("Trk Rec", "Rec", 101, 4, true);

        // findBusAt returns fxSendBus for any negative offset, such as this -1.
        fxSendBus.offset = -1;
        stMix.parent = mixBus;

        // An index other than 0, 1 or 2 matches no case and sets no counts. Across the three
        // cases, sizes grow from 8 inputs and 4 mixes to 24 inputs, 14 mixes and 8 groups.
        switch (cfg.index) {
            case 0:
                inputBus.count = 8;
                auxBus.count = 2;
                auxBus.stereo = true;
                track.count = 1;
                trkRec.count = 1;
                mixBus.count = 4;
                fxReturnBus.count = 4;
                fxReturnBus.stereo = true;
                fxSendBus.count = 4;
                mainBus.count = 1;
                mainBus.stereo = true;
                dcaBus.count = 8;
                break;

            case 1:
                inputBus.count = 16;
                auxBus.count = 2;
                auxBus.stereo = true;
                track.count = 1;
                trkRec.count = 1;
                mixBus.count = 6;
                stMix.count = 2;
                fxReturnBus.count = 4;
                fxReturnBus.stereo = true;
                fxSendBus.count = 4;
                mainBus.count = 1;
                mainBus.stereo = true;
                dcaBus.count = 8;
                break;

            case 2:
                inputBus.count = 24;
                auxBus.count = 3;
                auxBus.stereo = true;
                track.count = 1;
                trkRec.count = 1;
                mixBus.count = 14;
                groupBus.count = 8;
                fxReturnBus.count = 6;
                fxReturnBus.stereo = true;
                fxSendBus.count = 6;
                mainBus.count = 1;
                mainBus.stereo = true;
                dcaBus.count = 8;
                break;
        }

        // Index 2 is the only case that sets a group count, so the guarded routes below add a
        // group destination for inputs and aux there.
        inputBus.addRoute(mixBus);
        fxReturnBus.addRoute(mixBus);
        if (stMix.count > 0) {
            inputBus.addRoute(stMix);
            fxReturnBus.addRoute(stMix);
        }
        if (groupBus.count > 0) {
            inputBus.addRoute(groupBus);
        }
        inputBus.addRoute(fxSendBus);

        auxBus.addRoute(mixBus);
        if (stMix.count > 0) {
            auxBus.addRoute(stMix);
        }
        if (groupBus.count > 0) {
            auxBus.addRoute(groupBus);
        }
        auxBus.addRoute(fxSendBus);

        track.addRoute(mixBus);
        if (stMix.count > 0) {
            track.addRoute(stMix);
        }

        rebuildOffsets();
    }

    @Override
    public final ArrayList buildChannelList() {
        // These are the same destinations that inputBus and auxBus route to, in the same order.
        ArrayList list = new ArrayList();
        list.add(mixBus);
        if (stMix.count > 0) {
            list.add(stMix);
        }
        if (groupBus.count > 0) {
            list.add(groupBus);
        }
        list.add(fxSendBus);
        return list;
    }

    @Override
    public final Bus findBusAt(int busOffset) {
        // Negative offsets resolve to the FX send bus
        return busOffset < 0 ? fxSendBus : super.findBusAt(busOffset);
    }

    @Override
    public final NetHeaderBase createLayout() {
        return new MixerLayouts(2);
    }

    @Override
    public final String getModelName() {
        // Each of the three cases sets at most 24 inputs, so each of them yields touchmix.
        return inputBus.count < 30 ? "touchmix" : "touchmix30";
    }

    @Override
    public final int getTotalChannels() {
        // For index 1, with stMix at 2, track and trkRec at 1 and 4 FX sends, this is base + 2 + 1
        // + 1 - 4, which equals the base total.
        return super.getTotalChannels() + stMix.count + track.count + trkRec.count - fxSendBus.count;
    }

    @Override
    public final List<Bus> getBuses() {
        // Lists every bus except fxSendBus, with track and trkRec between aux and FX returns;
        // stMix and groups appear only when they have channels.
        ArrayList buses = new ArrayList();
        buses.add(inputBus);
        buses.add(auxBus);
        buses.add(track);
        buses.add(trkRec);
        buses.add(fxReturnBus);
        buses.add(mixBus);
        if (stMix.count > 0) {
            buses.add(stMix);
        }
        if (groupBus.count > 0) {
            buses.add(groupBus);
        }
        buses.add(mainBus);
        buses.add(dcaBus);
        return buses;
    }
}
