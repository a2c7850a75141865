/*
 * Pairs a member channel's initial index with the reference used to serialize and resolve it.
 */
package blob.dca;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public final class DcaMember {
    public final int index;
    public final ChannelRef channelRef;

    public DcaMember(int index, ChannelRef ref) {
        this.index = index;
        channelRef = ref;
    }
}
