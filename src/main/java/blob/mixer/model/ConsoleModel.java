/*
 * Sets up the mixer model with fixed channel counts, back-to-back offsets for each bus group, and
 * routing between groups, then calls rebuildOffsets. Each offset is the previous offset plus that
 * group's count: 8 aux at 32, 8 returns at 40, 16 mix at 48, 6 matrix at 64, 2 main at 70 and 8
 * DCA at 72. buildChannelList adds one mono bus, and getBuses lists the seven groups in that order
 * without it.
 */
package blob.mixer.model;

import blob.consolemodel.MixerLayouts;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

public class ConsoleModel extends MixerModel {
    public boolean compatMode;

    public ConsoleModel() {
        Bus input = this.inputBus;
        input.count = 32;
        BaseChannel aux = this.auxBus;
        aux.count = 8;
        BaseChannel fxReturn = this.fxReturnBus;
        fxReturn.count = 8;
        Bus mix = this.mixBus;
        mix.count = 16;
        BaseChannel matrix = this.matrixBus;
        matrix.count = 6;
        BaseChannel main = this.mainBus;
        main.count = 2;
        BaseChannel dca = this.dcaBus;
        dca.count = 8;
        aux.offset = 32;
        fxReturn.offset = 40;
        mix.offset = 48;
        matrix.offset = 64;
        main.offset = 70;
        dca.offset = 72;
        mix.label = "Bus";
        mix.name = "Bus";
        input.addRoute(mix);
        // The aux and return buses take the input bus's routes reference, assigned after the mix
        // route is added to the inputs, instead of keeping their own.
        this.auxBus.routes = this.inputBus.routes;
        this.fxReturnBus.routes = this.inputBus.routes;
        this.mixBus.addRoute(this.matrixBus);
        this.mainBus.addRoute(this.matrixBus);
        rebuildOffsets();
    }

    @Override
    public final ArrayList buildChannelList() {
        ArrayList baseChannels = super.buildChannelList();
        // The mono bus has id 6 and offset 70 + 1 = 71, the slot of the second main channel. It
        // appears only in the channel list, never in getBuses.
        BaseChannel bus = new Bus("Mono", "M", 6);
        bus.offset = this.mainBus.offset + 1;
        bus.count = 1;
        baseChannels.add(bus);
        return baseChannels;
    }

    @Override
    public NetHeaderBase createLayout() {
        return new MixerLayouts(2);
    }

    @Override
    public final String getModelName() {
        return "xm32";
    }

    @Override
    public final List<Bus> getBuses() {
        ArrayList<Bus> buses = new ArrayList<>();
        buses.add(this.inputBus);
        buses.add(this.auxBus);
        buses.add(this.fxReturnBus);
        buses.add(this.mixBus);
        buses.add(this.matrixBus);
        buses.add(this.mainBus);
        buses.add(this.dcaBus);
        return buses;
    }
}
