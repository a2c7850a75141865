package blob.channelinfo;

import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.routing21.Dispatcher;

/**
 * Processing layout of a session's preference keys. Every bus of the model has a route list
 * (see Dispatcher.assignRoutes): each route names a feature (its group) and the number of keys
 * the feature takes per channel (its channel). A channel's keys form one block, features in route
 * order; the blocks of a bus follow each other, and the buses follow each other in model order.
 * One instance is pointed at a bus and channel (setBus, setIndex); base is then the first key of
 * that channel's block.
 */
public final class ChannelInfo {
    public final MixerModel model;
    public final Dispatcher dispatcher;
    public Bus bus;
    /** The selected channel within bus. */
    public int slot;
    /** First key of the selected channel's block. */
    public int base;

    public ChannelInfo(MixerModel model, Dispatcher dispatcher) {
        this.model = model;
        this.dispatcher = dispatcher;
    }

    public void setBus(Bus bus) {
        this.bus = bus;
        this.base = busOffset(slot, bus);
    }

    public void setIndex(int index) {
        this.slot = index;
        this.base = busOffset(index, bus);
    }

    /** Offset of the feature's keys within the selected bus's channel block; -1 when absent. */
    public int offset(int feature) {
        return dispatcher.getRouteList(bus).indexOfGroup(feature);
    }

    /** First key of channel index of the given bus. */
    public int busOffset(int index, Bus target) {
        int key = 0;
        for (Bus b : model.getBuses()) {
            int width = dispatcher.getRouteList(b).indexOfGroup(-1);
            if (b == target) return key + index * width;
            key += b.count * width;
        }
        return key;
    }

    /**
     * Running channel number of the bus's first channel, counting only the channels of buses that
     * carry the config feature (23).
     */
    public int cfgIndex(Bus target) {
        int index = 0;
        for (Bus b : model.getBuses()) {
            if (b == target) break;
            if (dispatcher.getRouteList(b).indexOfGroup(23) >= 0) index += b.count;
        }
        return index;
    }
}
