/*
 * Builds an AttackReleasePanel for insert A or insert B of a channel, chosen by the insertB flag.
 * The panel's enabled state is linked to the matching slot node when the resolver returns one.
 */
package blob.filterchain;

import blob.strips4.ChannelStrip;
import blob.dynamics2.FactoryChannel;
import blob.strip6.BaseEqualizerBuilder;
import blob.dungeon.state.DungeonState;
import blob.binding7.Slot;

public final class InsertPanelBuilder extends FactoryChannel<AttackReleasePanel, BaseEqualizerBuilder> {
    /**
     * Set this before createPanel; it picks both the slot index and the panel name.
     */
    public boolean insertB;

    public final AttackReleasePanel createPanel() {
        ChannelStrip channel = this.factory;
        BaseEqualizerBuilder builder = (BaseEqualizerBuilder) channel;
        boolean insertB = this.insertB;
        // The last argument selects the slot: 1 for insert B, 0 for insert A. factory must be a
        // BaseEqualizerBuilder, or the cast above throws.
        DungeonState insertState = builder.resolver.createSlotNode(builder.location, builder.index, builder.position, insertB ? 1 : 0);
        AttackReleasePanel panel = new AttackReleasePanel(channel);
        panel.getInfo().name = insertB ? "Insert B" : "Insert A";
        // Without a slot node, the panel is returned with no enabled binding.
        if (insertState != null) {
            Slot<Boolean> enabledSlot = bindBoolean(insertState.describe(4097), true);
            panel.setEnabled(enabledSlot);
        }
        return panel;
    }

    public InsertPanelBuilder(ChannelStrip channel) {
        super(channel);
    }
}
