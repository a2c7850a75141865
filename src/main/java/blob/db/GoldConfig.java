package blob.db;

import blob.consolemodel.MixerLayouts;
import blob.mixer20.Bus;
import blob.effects.quad.EffectBase;
import blob.netheader.NetHeaderBase;

public final class GoldConfig extends EffectBase {

    /**
     * Order matters: routes and parent links are wired before library is built, and init
     * runs last, once every count is set.
     */
    public GoldConfig() {

        master = new Bus("PAFL", "PAFL", -1, 4, true);
        master.count = 1;

        auxBus.parent = inputBus;
        auxBus.stereo = true;

        inputBus.count = 44;

        auxBus.count = 2;
        dcaBus.count = 16;

        inputBus.addRoute(mixBus);
        inputBus.addRoute(stereoMix);
        inputBus.addRoute(groupBus);
        inputBus.addRoute(stGroup);
        inputBus.addRoute(fxSendBus);
        inputBus.addRoute(stFxSend);
        inputBus.addRoute(mainBus);

        // Assigned, not copied: stereo inputs and FX returns use the very same routes object as
        // the inputs, so they reach the same seven buses.
        auxBus.routes = inputBus.routes;
        fxReturnBus.routes = inputBus.routes;

        groupBus.addRoute(mixBus);
        groupBus.addRoute(stereoMix);
        groupBus.addRoute(matrixBus);
        groupBus.addRoute(stMatrix);
        groupBus.addRoute(mainBus);
        // Stereo groups share the groups' routes object: mix, stereo mix, matrix, stereo matrix
        // and main.
        stGroup.routes = groupBus.routes;

        mainBus.channelCountOverride = 2;
        mainBus.addRoute(matrixBus);
        mainBus.addRoute(stMatrix);

        // Stereo main, mix and stereo mix all share main's routes object, which holds only the
        // two matrix buses.
        stMain.routes = mainBus.routes;

        mixBus.routes = mainBus.routes;
        stereoMix.routes = mainBus.routes;

        // refresh only stores bus references, so the counts assigned below are still seen through
        // library.
        library = new SlotBindings(this);
        library.refresh();

        fxReturnBus.count = 8;

        groupBus.count = 2;
        stGroup.count = 2;
        fxSendBus.count = 4;
        stFxSend.count = 4;
        mixBus.count = 4;

        stereoMix.count = 1;
        matrixBus.count = 2;

        stMatrix.count = 1;
        enabled = true;

        mainBus.count = 1;
        stMain.count = 1;

        rebuildOffsets();
    }

    @Override
    public NetHeaderBase createLayout() {
        return new MixerLayouts(2);
    }

    @Override
    public String getModelName() {
        return "gld";
    }

    @Override
    public int getInputCount() {
        // Follows dcaBus.count, 16 here, unlike the fixed values below.
        return dcaBus.count;
    }

    @Override
    public ParamOption[] getLayouts() {
        return new ParamOption[0];
    }

    @Override
    public int getOutputCount() {
        return 30;
    }

    @Override
    public int getChannelCount() {
        return 8;
    }

    @Override
    public int getAuxCount() {
        return 48;
    }

    @Override
    public int getGroupCount() {
        return 3;
    }

    @Override
    public int getMatrixCount() {
        return 20;
    }

    @Override
    public int getFxCount() {
        return 1;
    }
}
