/*
 * Decides whether the plain link action runs for a node. The first node always takes it. A later
 * node takes it only when the first linked node's current values name a binding-table entry.
 */
package blob.routing;

import blob.linking.LinkPlanner;
import blob.binding6.BindingTable;
import blob.routing13.ConsoleRouting;
import blob.routing13.Match;
import blob.e4.Pair2;

import java.util.ArrayList;

public final class FixedLinkAction extends LinkPlanner.LinkAction {
    public final BindingTable bindingTable;

    public FixedLinkAction(BindingTable bindingTable) {
        this.bindingTable = bindingTable;
    }

    @Override
    public final void act(LinkPlanner.ChannelNode channelNode, ConsoleRouting.Base routingBase) {
        int i = channelNode.index;
        ArrayList arrayList = channelNode.linked;
        if (i == 0) {
            super.act(channelNode, routingBase);
            return;
        }
        // The values come from the first linked node, so linked must be non-empty whenever the
        // index is not zero. On an empty list, get(0) throws.
        int primary = ((LinkPlanner.ChannelNode) arrayList.get(0)).parameter.primaryControl().get().intValue();
        int secondary = ((LinkPlanner.ChannelNode) arrayList.get(0)).parameter.secondaryControl().get().intValue();
        Pair2 find = this.bindingTable.find(primary, secondary);
        // Only sources without an insert are linked by the default action.
        if (find != null && ((Match) find.second).source.slotValue == null) {
            super.act(channelNode, routingBase);
        }
    }
}
