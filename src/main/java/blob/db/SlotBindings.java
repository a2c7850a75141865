package blob.db;

import blob.filelibrary.FileLibrary;
import blob.mixer20.Bus;
import blob.effects.quad.EffectBase;

import java.util.ArrayList;

public final class SlotBindings extends FileLibrary {

    public ArrayList<Bus> bindings;

    @Override
    public void refresh() {

        // The settings list receives all eleven buses, inputs, stereo inputs and FX returns
        // included; nothing is removed first, so each call appends.
        ArrayList flatList = (ArrayList) settings;

        EffectBase effectBase = (EffectBase) store;
        flatList.add(effectBase.inputBus);
        flatList.add(effectBase.auxBus);

        Bus groupBus = effectBase.groupBus;
        flatList.add(groupBus);

        Bus stGroup = effectBase.stGroup;
        flatList.add(stGroup);

        Bus mixBus = effectBase.mixBus;
        flatList.add(mixBus);

        Bus stereoMix = effectBase.stereoMix;
        flatList.add(stereoMix);

        Bus matrixBus = effectBase.matrixBus;
        flatList.add(matrixBus);

        Bus stMatrix = effectBase.stMatrix;
        flatList.add(stMatrix);

        Bus mainBus = effectBase.mainBus;
        flatList.add(mainBus);

        Bus stMain = effectBase.stMain;
        flatList.add(stMain);

        flatList.add(effectBase.fxReturnBus);

        // The routing list holds the eight buses used as route targets; inputs, stereo inputs, FX
        // returns and both FX send buses are left out.
        ArrayList<Bus> routing = (ArrayList<Bus>) rootDir;
        routing.add(groupBus);
        routing.add(stGroup);
        routing.add(mixBus);
        routing.add(stereoMix);
        routing.add(stMain);
        routing.add(mainBus);
        routing.add(matrixBus);
        routing.add(stMatrix);

        // Each call builds a new list, so callers holding an earlier one keep the old list. Ten
        // buses: the routing targets plus both FX send buses.
        bindings = new ArrayList<>();

        bindings.add(groupBus);
        bindings.add(stGroup);
        bindings.add(effectBase.fxSendBus);
        bindings.add(mixBus);
        bindings.add(effectBase.stFxSend);
        bindings.add(stereoMix);
        bindings.add(mainBus);
        bindings.add(stMain);
        bindings.add(matrixBus);
        bindings.add(stMatrix);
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
