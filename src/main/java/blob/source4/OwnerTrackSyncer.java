package blob.source4;

import blob.linking.LinkPlanner;
import blob.routing13.Binding;
import blob.routing13.ConsoleRouting;

/**
 * A change in the FX strip group (43) snaps the node to its member of the even/odd channel pair
 * and moves the linked nodes with it; the owner's binding goes to the FX group (24) at the even
 * channel (as sourcemux.SourceRouter does for its console).
 */
public final class OwnerTrackSyncer implements LinkPlanner.NodeAction {
    public final Binding owner;

    public OwnerTrackSyncer(Binding owner) {
        this.owner = owner;
    }

    @Override
    public final void act(LinkPlanner.ChannelNode node, ConsoleRouting.Base source) {
        final Binding parameter = node.parameter;
        final int group = node.state.first;
        final int channel = node.state.second;
        final int even = channel - channel % 2;
        final int odd = channel + 1 - channel % 2;
        parameter.sourceGroup().set(group, source);
        // Node indexes other than 0 and 1 get only the group.
        if (node.index == 0) {
            parameter.sourceChannel().set(even, source);
        } else if (node.index == 1) {
            parameter.sourceChannel().set(odd, source);
        }
        for (LinkPlanner.ChannelNode linked : node.linked) {
            if (linked.parameter == owner) {
                linked.parameter.sourceGroup().set(24, source);
                linked.parameter.sourceChannel().set(even, source);
                continue;
            }
            linked.parameter.sourceGroup().set(group, source);
            linked.parameter.sourceChannel().set(linked.index == 0 ? even : odd, source);
        }
    }
}
