package blob.pafl;

import blob.mixer.layout.AvantisMixer;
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
        // are not merged, so overlapping ranges would repeat channels. Both hosts (Avantis, dLive)
        // hold an AvantisMixer; the nine talkback destinations are the input sends plus the main LR.
        items.addAll(MixerBase.channelsInRange(((AvantisMixer) host.model).mixBus, host.channels));
        items.addAll(MixerBase.channelsInRange(((AvantisMixer) host.model).stereoMix, host.channels));
        items.addAll(MixerBase.channelsInRange(((AvantisMixer) host.model).groupBus, host.channels));
        items.addAll(MixerBase.channelsInRange(((AvantisMixer) host.model).stGroup, host.channels));
        items.addAll(MixerBase.channelsInRange(((AvantisMixer) host.model).fxSendBus, host.channels));
        items.addAll(MixerBase.channelsInRange(((AvantisMixer) host.model).stFxSend, host.channels));
        items.addAll(MixerBase.channelsInRange(((AvantisMixer) host.model).matrixBus, host.channels));
        items.addAll(MixerBase.channelsInRange(((AvantisMixer) host.model).stMatrix, host.channels));
        items.addAll(MixerBase.channelsInRange(((AvantisMixer) host.model).stMain, host.channels));
        return items;
    }

    @Override
    public final ChannelSend getBus() {
        // Always null, so callers must cope with these items having no bus.
        return null;
    }
}
