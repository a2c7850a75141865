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

        inputBus.parent = mainBus;
        inputBus.stereo = true;

        mainBus.count = 44;

        inputBus.count = 2;
        channelInfo.count = 16;

        mainBus.addRoute(auxBus);
        mainBus.addRoute(fxReturnBus);
        mainBus.addRoute(sendBus);
        mainBus.addRoute(stereoBus);
        mainBus.addRoute(groupBus);
        mainBus.addRoute(dcaBus);
        mainBus.addRoute(fxBus);

        // Assigned, not copied: input and monitor use the very same routes object as main, so they
        // reach the same seven buses.
        inputBus.routes = mainBus.routes;
        monitor.routes = mainBus.routes;

        sendBus.addRoute(auxBus);
        sendBus.addRoute(fxReturnBus);
        sendBus.addRoute(matrixBus);
        sendBus.addRoute(meterBus);
        sendBus.addRoute(fxBus);
        // Stereo shares send's routes object: aux, fx return, matrix, meter and fx.
        stereoBus.routes = sendBus.routes;

        fxBus.channelCountOverride = 2;
        fxBus.addRoute(matrixBus);
        fxBus.addRoute(meterBus);

        // Output, aux and fx return all share fx's routes object, which holds only matrix and
        // meter.
        outputBus.routes = fxBus.routes;

        auxBus.routes = fxBus.routes;
        fxReturnBus.routes = fxBus.routes;

        // refresh only stores bus references, so the counts assigned below are still seen through
        // library.
        library = new SlotBindings(this);
        library.refresh();

        monitor.count = 8;

        sendBus.count = 2;
        stereoBus.count = 2;
        groupBus.count = 4;
        dcaBus.count = 4;
        auxBus.count = 4;

        fxReturnBus.count = 1;
        matrixBus.count = 2;

        meterBus.count = 1;
        enabled = true;

        fxBus.count = 1;
        outputBus.count = 1;

        init();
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
        // Follows channelInfo.count, 16 here, unlike the fixed values below.
        return channelInfo.count;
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
