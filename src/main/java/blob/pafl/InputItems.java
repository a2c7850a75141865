package blob.pafl;

import blob.vi.ConsoleConfig;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.zr.RoutingNode;
import blob.send.ChannelSend;
import blob.store2.AbstractMixerStore;

import java.util.ArrayList;

public final class InputItems extends DataModelNode implements RoutingNode.RoutingItem {
    public final AbstractMixerStore<?> host;

    public InputItems(AbstractMixerStore<?> host) {
        this.host = host;
    }

    @Override
    public final ArrayList getItems() {
        ArrayList items = new ArrayList();
        MixerBase<?> host = this.host;
        // Ranges are appended in this fixed order, which sets the order of the routing list. They
        // are not merged, so overlapping ranges would repeat channels.
        items.addAll(MixerBase.channelsInRange(((ConsoleConfig) host.model).localRange, host.channels));
        items.addAll(MixerBase.channelsInRange(((ConsoleConfig) host.model).stereoRange, host.channels));
        items.addAll(MixerBase.channelsInRange(((ConsoleConfig) host.model).auxRange, host.channels));
        items.addAll(MixerBase.channelsInRange(((ConsoleConfig) host.model).usbRange, host.channels));
        items.addAll(MixerBase.channelsInRange(((ConsoleConfig) host.model).aesRange, host.channels));
        items.addAll(MixerBase.channelsInRange(((ConsoleConfig) host.model).monitorRange, host.channels));
        items.addAll(MixerBase.channelsInRange(((ConsoleConfig) host.model).ipodRange, host.channels));
        items.addAll(MixerBase.channelsInRange(((ConsoleConfig) host.model).secondAesRange, host.channels));
        items.addAll(MixerBase.channelsInRange(((ConsoleConfig) host.model).sidecardRange, host.channels));
        return items;
    }

    @Override
    public final ChannelSend getBus() {
        // Always null, so callers must cope with these items having no bus.
        return null;
    }
}
