/*
 * Block choice whose channel labels are read live from the device rather than numbered. For each
 * channel, it takes the source index stored in aes50ABlocks at channelBase + i and finds the first
 * matching entry in the full source list. That source is then described together with its group
 * name.
 */
package blob.routes;

import blob.binding7.Slot;
import blob.routing9.FullRouting;
import blob.routing13.SignalSource;
import blob.routing13.Match;

public final class UserInInfo extends RouteInfo {
    public final FullRouting device;

    public UserInInfo(String label, int channelBase, FullRouting device) {
        super(label, channelBase, 8, null);
        this.device = device;
    }

    @Override
    public final String labelAt(int i) {
        Slot<Integer> sink = device.aes50ABlocks[channelBase + i];
        Match src = FullRouting.buildAllSources().findFirstAt(sink.get().intValue());
        return SignalSource.describeWithGroupName(src.group, src.source);
    }
}
