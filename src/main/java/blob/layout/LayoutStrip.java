package blob.layout;

import blob.consolemodel.MixerLayouts;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Bus layout of the app that MixerApp builds. The first offsetA mix buses are stereo pairs (the
 * writers and codecs that read offsetA give them one position per pair); the mix buses from
 * offsetA on are single. offsetB and offsetC size the multiplexer that MixerApp creates.
 */
public final class LayoutStrip extends MixerModel {
    public int offsetA, offsetB, offsetC;

    /**
     * The mix bus split at offsetA: the paired part first, then the single part, as two new buses
     * over the same channels.
     */
    public final Bus[] splitBounds() {
        int paired = Math.min(Math.max(offsetA, 0), mixBus.count);
        Bus pairs = new Bus(mixBus);
        pairs.count = paired;
        Bus singles = new Bus(mixBus);
        singles.offset = mixBus.offset + paired;
        singles.count = mixBus.count - paired;
        return new Bus[]{pairs, singles};
    }

    @Override
    public final List<Bus> getBuses() {
        ArrayList<Bus> list = new ArrayList<Bus>();
        list.add(inputBus);
        list.add(auxBus);
        list.add(fxReturnBus);
        list.add(mixBus);
        list.add(fxSendBus);
        list.add(mainBus);
        list.add(matrixBus);
        list.add(dcaBus);
        return list;
    }

    @Override
    public final NetHeaderBase createLayout() {
        return new MixerLayouts(2);
    }

    @Override
    public final String getModelName() {
        return "layoutstrip";
    }
}
