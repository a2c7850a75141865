package blob.source4;

import blob.busview.BusViewCoordinator;
import blob.linking.LinkPlanner;
import blob.routing13.ConsoleRouting;

/**
 * Any other change resets the linked nodes that are routed to the FX strip group (43) or the FX
 * group (24) to the owner's default targets (as sourcemux.LinkRefresher does for its console).
 */
public final class OwnerRelay implements LinkPlanner.NodeAction {
    public final SourceRoutingTable owner;

    public OwnerRelay(SourceRoutingTable owner) {
        this.owner = owner;
    }

    @Override
    public final void act(LinkPlanner.ChannelNode node, ConsoleRouting.Base source) {
        for (LinkPlanner.ChannelNode linked : node.linked) {
            final int group = linked.state.first;
            if (group == 43 || group == 24) {
                BusViewCoordinator.applyValueToTargets(owner, linked.parameter, owner);
            }
        }
    }
}
