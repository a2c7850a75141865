/*
 * Fixed mixer layout. The constructor sets each bus's channel count and stereo flag, wires which
 * buses feed which, and calls rebuildOffsets last, once every count and route is in place.
 * getBuses returns eight buses in a fixed order and leaves out auxBus.
 */
package blob.dmix;

import blob.mixer20.Bus;
import blob.consolemodel.MixerLayouts;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

public final class DmixDevice extends MixerModel {
    public final int inputCount = 24;
    public final int outputCount = 64;
    public final int busCount = 64;

    public DmixDevice() {
        inputBus.count = 128;
        fxSendBus.count = 12;
        fxReturnBus.count = 12;
        groupBus.count = 12;
        mixBus.count = 24;
        matrixBus.count = 12;
        dcaBus.count = 16;
        mainBus.count = 1;
        fxSendBus.stereo = true;
        fxReturnBus.stereo = true;
        groupBus.stereo = true;
        mainBus.stereo = true;

        inputBus.addRoute(mixBus);
        inputBus.addRoute(groupBus);
        inputBus.addRoute(fxSendBus);
        // Aux takes the same routes object as input, assigned after input's three routes have been
        // added.
        auxBus.routes = inputBus.routes;
        fxReturnBus.addRoute(mixBus);
        groupBus.addRoute(fxSendBus);
        groupBus.addRoute(matrixBus);
        mixBus.addRoute(matrixBus);
        mainBus.addRoute(matrixBus);
        rebuildOffsets();
    }

    @Override
    public final NetHeaderBase createLayout() {
        // Each call builds a new MixerLayouts with argument 1.
        return new MixerLayouts(1);
    }

    @Override
    public final String getModelName() {
        return "dmix";
    }

    @Override
    public final List<Bus> getBuses() {
        ArrayList<Bus> buses = new ArrayList<>();
        buses.add(inputBus);
        buses.add(fxReturnBus);
        buses.add(mixBus);
        buses.add(groupBus);
        buses.add(fxSendBus);
        buses.add(matrixBus);
        buses.add(mainBus);
        buses.add(dcaBus);
        return buses;
    }
}
