/*
 * Finds the partner channel for linking from the channel's position inside its slot group, and
 * exposes a link on/off parameter that is assigned from outside.
 */
package org.dranevik.mixingstation.core.data.console.channels.items;

import codeBlob.adapters.ParamAdapter;
import codeBlob.annotations.ParamKey;
import codeBlob.channels.ChannelData;
import codeBlob.items.ItemContext;
import codeBlob.modules.LinkProvider;
import codeBlob.services.ServiceData;
import codeBlob.tuples.Pair;

public class BaseLinkData implements LinkProvider {
    public final ChannelData channelData;
    public final ServiceData<?> store;
    public ParamAdapter<Boolean> linked;

    public BaseLinkData(ItemContext<?> ctx) {
        channelData = ctx.channel;
        store = ctx.store;
    }

    /**
     * Even offset from the group start: index 4 in group 4 pairs with 5 and returns (this,
     * nodes[5]); odd offset: index 5 returns (nodes[4], this), so the lower index always comes
     * first.
     */
    @Override
    public Pair<ChannelData, ChannelData> getLinkedPair() {
        int current = channelData.position.index;
        int disposition = current;
        ChannelData odd = null, even = channelData;
        // a channel at an even offset in its group pairs with the next one, otherwise with the previous one
        if (((current - store.slots.getSlot(current).group) % 2) == 0) {
            disposition++;
            odd = channelData;
            even = null;
        } else {
            disposition--;
        }

        ChannelData[] nodes = store.nodes;
        // No partner exists beyond either end of the node array, so a channel whose partner index
        // would fall outside it gets null.
        if (disposition < 0 || disposition >= nodes.length) {
            return null;
        }

        ChannelData target = nodes[disposition];
        return new Pair<>(odd == null ? target : odd, even == null ? target : even);
    }

    @ParamKey(order = 2)
    @Override
    public ParamAdapter<Boolean> getLinked() {
        return linked;
    }
}
