/*
 * Defines a mixer model with fixed bus counts and routes. The FX send bus is given offset -1, kept
 * out of the channel total and left out of getBuses. findBusAt sends any negative index to the FX
 * send bus. buildChannelList lists only the mix, FX send and matrix buses.
 */
package blob.siexp;

import blob.menu4.MenuItemFactory;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

public class SiExp2Device extends MixerModel {
    public int pointCount = 4;

    public SiExp2Device() {
        inputBus.count = 54;
        auxBus.count = 6;
        mixBus.count = 14;
        matrixBus.count = 4;
        fxSendBus.count = 4;
        mainBus.count = 2;

        // Offsets are computed from the counts, so all counts must be set first.
        rebuildOffsets();
        // Set after rebuildOffsets so it is not overwritten. Negative indices are mapped back to
        // this bus by findBusAt.
        fxSendBus.offset = -1;

        inputBus.addRoute(mixBus);
        inputBus.addRoute(fxSendBus);

        // Aux gets the same routes object as input, not a copy, and main likewise shares mix's
        // routes. So aux routes to mix and FX send, and main routes to matrix.
        auxBus.routes = inputBus.routes;
        mixBus.addRoute(matrixBus);
        mainBus.routes = mixBus.routes;
    }

    @Override
    public final ArrayList buildChannelList() {
        ArrayList list = new ArrayList();
        list.add(mixBus);
        list.add(fxSendBus);
        list.add(matrixBus);
        return list;
    }

    @Override
    public final Bus findBusAt(int i) {
        if (i < 0) {
            // Every negative index, not just -1, resolves to the FX send bus.
            return fxSendBus;
        }
        return super.findBusAt(i);
    }

    @Override
    public final NetHeaderBase createLayout() {
        return new MenuItemFactory(2);
    }

    @Override
    public String getModelName() {
        return "siexp2";
    }

    @Override
    public final int getTotalChannels() {
        // FX send channels are subtracted from the base count.
        return super.getTotalChannels() - fxSendBus.count;
    }

    @Override
    public final List<Bus> getBuses() {
        ArrayList list = new ArrayList();
        list.add(inputBus);
        list.add(auxBus);
        list.add(mixBus);
        list.add(matrixBus);
        list.add(mainBus);
        BaseChannel baseChannel = this.dcaBus;
        // DCAs are listed only when the model defines any.
        if (baseChannel.count > 0) {
            list.add(baseChannel);
        }
        return list;
    }
}
