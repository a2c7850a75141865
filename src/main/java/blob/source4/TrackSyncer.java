package blob.source4;

import blob.linking.LinkPlanner;
import blob.routing13.ConsoleRouting;

/**
 * A change in the FX group (24) points every linked node at the FX strip group (43), on its
 * member of the parent's even/odd channel pair (as sourcemux.StereoLinkRouter does for its
 * console).
 */
public final class TrackSyncer implements LinkPlanner.NodeAction {
    @Override
    public final void act(LinkPlanner.ChannelNode node, ConsoleRouting.Base source) {
        final int channel = node.parameter.sourceChannel().get().intValue();
        for (LinkPlanner.ChannelNode linked : node.linked) {
            // Index 0 takes the even member of the pair, any other index the odd one.
            final int pairBase = linked.index == 0 ? channel - channel % 2 : channel + 1 - channel % 2;
            linked.parameter.sourceGroup().set(43, source);
            linked.parameter.sourceChannel().set(pairBase, source);
        }
    }
}
