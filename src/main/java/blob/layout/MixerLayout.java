package blob.layout;

import blob.consolemodel.MixerLayouts;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Bus layout that MixerEngine builds: mono inputs; Line L/R and Player L/R on the aux bus (the
 * labels ChannelStrip gives location 1); four FX returns; subgroups; the aux mixes, each with a
 * matrix twin when matrix mode exists (LinkedChannelStrip, TaskRunner2); the main L/R pair; DCAs.
 * The four FX sends are no channels of the array: their strips take the indexes -1, -2, ...
 * (SendStrip), so their bus stands outside getBuses at offset -1 and MixerEngine keeps them as
 * extra channels.
 */
public class MixerLayout extends MixerModel {
    /** The layers MixerEngine offers, over the buses of the model. */
    public final Bus inputLayer = inputBus, returnLayer = auxBus, extraLayer = fxSendBus, busLayer = mixBus,
            fxLayer = fxReturnBus, mainLayer = mainBus, matrixLayer = matrixBus, dcaLayer = dcaBus;
    /** The aux mixes that matrix mode and the headphone option work on. */
    public final Bus range = mixBus;
    public final Bus main = mainBus;

    public MixerLayout() {
        this(20, 10, 6, 6, true);
    }

    /**
     * Counts, routes and offsets; with matrixMode every aux mix gets a matrix strip at the same
     * position.
     */
    public MixerLayout(int inputs, int mixes, int groups, int dcas, boolean matrixMode) {
        inputBus.count = inputs;
        auxBus.count = 4;
        fxReturnBus.count = 4;
        groupBus.count = groups;
        mixBus.count = mixes;
        matrixBus.count = matrixMode ? mixes : 0;
        mainBus.count = 2;
        dcaBus.count = dcas;
        fxSendBus.count = 4;

        inputBus.addRoute(mixBus);
        inputBus.addRoute(fxSendBus);
        inputBus.addRoute(groupBus);
        // Line, player and FX return strips send like the inputs (shared list).
        auxBus.routes = inputBus.routes;
        fxReturnBus.routes = inputBus.routes;
        groupBus.addRoute(mixBus);
        groupBus.addRoute(fxSendBus);
        groupBus.addRoute(matrixBus);
        mainBus.addRoute(matrixBus);
        // Routes to empty buses are dropped here.
        rebuildOffsets();
        fxSendBus.offset = -1;
    }

    @Override
    public final List<Bus> getBuses() {
        ArrayList<Bus> list = new ArrayList<Bus>();
        list.add(inputBus);
        list.add(auxBus);
        list.add(fxReturnBus);
        list.add(groupBus);
        list.add(mixBus);
        list.add(matrixBus);
        list.add(mainBus);
        list.add(dcaBus);
        return list;
    }

    /** The FX sends are extra channels, outside the channel array. */
    @Override
    public final int getTotalChannels() {
        return super.getTotalChannels() - fxSendBus.count;
    }

    /** Negative indexes are FX sends. */
    @Override
    public final Bus findBusAt(int offset) {
        return offset < 0 ? fxSendBus : super.findBusAt(offset);
    }

    @Override
    public final NetHeaderBase createLayout() {
        return new MixerLayouts(1);
    }

    @Override
    public String getModelName() {
        return "ui24";
    }
}
