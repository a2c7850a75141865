/*
 * Selection cache mapping 1-based indices to preamp controls. The first slotCount entries are the
 * mixer's headamp channels, later ones fall into group 1, and anything else gets
 * PreampControl.DEFAULT. onActivated registers one updater on the routing factory's delegate and
 * context slots and reset removes it again, so the two calls must stay paired.
 */
package blob.slots;

import blob.sonicview.SonicViewMixer;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.pending.ActionFactory;
import blob.routing4.RoutingMatrix;
import blob.headamp2.SelectionCache;
import blob.surface.ControlUpdater;
import blob.tsv.TsvFormat;

public final class SlotView extends SelectionCache {
    public final ControlUpdater slotGroup = new ControlUpdater(1, this);
    public final ActionFactory routing;
    public final RoutingMatrix layout;
    public final int slotCount;

    public SlotView(SonicViewMixer mixer, ProcessorModule parent, int index) {
        super(index, mixer, parent);
        routing = mixer.referenceLevels;
        slotCount = ((TsvFormat) mixer.model).pageIndex;
        layout = mixer.routingMatrix;
    }

    @Override
    public final void onActivated() {
        super.onActivated();
        ActionFactory factory = routing;
        ((Slot) factory.delegate).addListener(slotGroup);
        ((Slot) factory.context).addListener(slotGroup);
    }

    @Override
    public final void reset() {
        super.reset();
        ActionFactory factory = routing;
        ((Slot) factory.delegate).removeListener(slotGroup);
        ((Slot) factory.context).removeListener(slotGroup);
    }

    @Override
    public final PreampControl childAt(int kind, int index) {
        // Index 1 maps to slot 0, so with a positive slotCount it returns the first headamp
        // channel.
        int slot = index - 1;
        MixerBase mixer = source;
        // This outer check also bounds the group path, so an index past the headamp list returns
        // DEFAULT even if it would fit group 1.
        if (slot >= 0 && slot < mixer.headampChannels.size()) {
            int maxSlot = slotCount;
            if (slot < maxSlot) {
                return (PreampControl) mixer.headampChannels.get(slot);
            } else {
                // Entries past the local channels map into the 64-member group 1
                int offset = index - layout.danteBase;
                if (offset >= 0 && offset < 64) {
                    return (PreampControl) mixer.findGroup(1).items.get(offset);
                }
                return PreampControl.DEFAULT;
            }
        }
        return PreampControl.DEFAULT;
    }
}
