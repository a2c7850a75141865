package blob.layout;

import blob.consolemodel.MixerLayouts;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Bus layout that MixerConsole builds: the base buses plus a left bus (the ufx returns) and a
 * right bus (the ufx sends), which MixerConsole sets and sizes. slot and count are the input and
 * local sizes of the console variant, handed to its SourceRoutingTable.
 */
public class ConsoleLayout extends MixerModel {
    public Bus leftBus, rightBus;
    public int slot, count;

    /**
     * The left bus follows the FX returns and the right bus the FX sends, each only when it has
     * channels, as the ufx sends come right after the FX sends in the route lists.
     */
    @Override
    public final List<Bus> getBuses() {
        ArrayList<Bus> list = new ArrayList<Bus>();
        list.add(inputBus);
        list.add(fxReturnBus);
        addIfNonEmpty(leftBus, list);
        list.add(mixBus);
        list.add(groupBus);
        list.add(fxSendBus);
        addIfNonEmpty(rightBus, list);
        list.add(matrixBus);
        list.add(mainBus);
        list.add(dcaBus);
        return list;
    }

    @Override
    public final int getTotalChannels() {
        // The left and right buses are not part of the base total.
        return super.getTotalChannels() + leftBus.count + rightBus.count;
    }

    @Override
    public final NetHeaderBase createLayout() {
        return new MixerLayouts(2);
    }

    /** Folder name of the console's stored settings. */
    @Override
    public String getModelName() {
        return "sq";
    }
}
