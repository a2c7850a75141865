package blob.db;

import blob.filelibrary.FileLibrary;
import blob.mixer20.Bus;
import blob.effects.quad.EffectBase;

import java.util.ArrayList;

public final class SlotBindings extends FileLibrary {

    public ArrayList<Bus> bindings;

    @Override
    public void refresh() {

        // The settings list receives all eleven buses, main, input and monitor included; nothing
        // is removed first, so each call appends.
        ArrayList flatList = (ArrayList) settings;

        EffectBase effectBase = (EffectBase) store;
        flatList.add(effectBase.mainBus);
        flatList.add(effectBase.inputBus);

        Bus sendBus = effectBase.sendBus;
        flatList.add(sendBus);

        Bus stereoBus = effectBase.stereoBus;
        flatList.add(stereoBus);

        Bus auxBus = effectBase.auxBus;
        flatList.add(auxBus);

        Bus fxReturnBus = effectBase.fxReturnBus;
        flatList.add(fxReturnBus);

        Bus matrixBus = effectBase.matrixBus;
        flatList.add(matrixBus);

        Bus meterBus = effectBase.meterBus;
        flatList.add(meterBus);

        Bus fxBus = effectBase.fxBus;
        flatList.add(fxBus);

        Bus outputBus = effectBase.outputBus;
        flatList.add(outputBus);

        flatList.add(effectBase.monitorBus);

        // The routing list holds the eight buses used as route targets; main, input, monitor,
        // group and dca are left out.
        ArrayList<Bus> routing = (ArrayList<Bus>) rootDir;
        routing.add(sendBus);
        routing.add(stereoBus);
        routing.add(auxBus);
        routing.add(fxReturnBus);
        routing.add(outputBus);
        routing.add(fxBus);
        routing.add(matrixBus);
        routing.add(meterBus);

        // Each call builds a new list, so callers holding an earlier one keep the old list. Ten
        // buses: the routing targets plus group and dca.
        bindings = new ArrayList<>();

        bindings.add(sendBus);
        bindings.add(stereoBus);
        bindings.add(effectBase.groupBus);
        bindings.add(auxBus);
        bindings.add(effectBase.dcaBus);
        bindings.add(fxReturnBus);
        bindings.add(fxBus);
        bindings.add(outputBus);
        bindings.add(matrixBus);
        bindings.add(meterBus);
    }

    @Override
    public ArrayList<Bus> getChildren(Bus bus) {
        if (bus.id == 0) {
            return bindings;
        }
        return (ArrayList<Bus>) rootDir;
    }

    public SlotBindings(EffectBase store) {
        super(store);
    }
}
