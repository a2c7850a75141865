/*
 * Smaller fixed mixer layout. The constructor stores its flag, sets bus counts and makes aux and
 * FX return share the input bus's routes to mix, FX send and matrix. It then routes mix and main
 * to matrix and calls rebuildOffsets last. getBuses lists seven buses in a fixed order.
 */
package blob.yamahadm;

import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;
import blob.preset.PresetProvider;

import java.util.ArrayList;
import java.util.List;

public final class YamahaDmDevice extends MixerModel {

    /**
     * Set once from the constructor argument and not read anywhere else in this class.
     */
    public final boolean dualMode;

    public YamahaDmDevice(boolean esm) {
        this.dualMode = esm;
        inputBus.count = 16;
        auxBus.count = 2;
        fxReturnBus.count = 4;
        fxSendBus.count = 2;
        mixBus.count = 6;
        matrixBus.count = 2;
        mainBus.count = 2;

        inputBus.addRoute(mixBus);
        inputBus.addRoute(fxSendBus);
        inputBus.addRoute(matrixBus);
        auxBus.routes = inputBus.routes;
        fxReturnBus.routes = inputBus.routes;
        mixBus.addRoute(matrixBus);
        mainBus.addRoute(matrixBus);
        rebuildOffsets();
    }

    @Override
    public final NetHeaderBase createLayout() {
        return new PresetProvider(1);
    }

    @Override
    public final String getModelName() {
        return "yamaha-dm";
    }

    @Override
    public final List<Bus> getBuses() {
        List<Bus> buses = new ArrayList<>();
        buses.add(inputBus);
        buses.add(auxBus);
        buses.add(fxReturnBus);
        buses.add(mixBus);
        buses.add(fxSendBus);
        buses.add(mainBus);
        buses.add(matrixBus);
        return buses;
    }
}
