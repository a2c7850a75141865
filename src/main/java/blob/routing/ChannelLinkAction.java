/*
 * Resets each linked node whose state lies in the header-size or stride column of the table layout
 * to the padding kind with secondary 0. Other linked nodes, and the node passed in, are left
 * untouched.
 */
package blob.routing;

import blob.linking.LinkPlanner;
import blob.routing13.Binding;
import blob.routing13.IndexPair;
import blob.routing13.ConsoleRouting;

import java.util.Iterator;

public final class ChannelLinkAction implements LinkPlanner.NodeAction {
    public final TableLayout layout;

    public ChannelLinkAction(TableLayout tableLayout) {
        this.layout = tableLayout;
    }

    @Override
    public final void act(LinkPlanner.ChannelNode channelNode, ConsoleRouting.Base routingBase) {
        Iterator it = channelNode.linked.iterator();
        while (it.hasNext()) {
            LinkPlanner.ChannelNode channelNode2 = (LinkPlanner.ChannelNode) it.next();
            Binding binding = channelNode2.parameter;
            IndexPair indexPair = channelNode2.state;
            int i = indexPair.first;
            if (i == this.layout.getHeaderSize() || channelNode2.state.first == this.layout.getStride()) {
                // This padding-and-zero pair is the same one RoutingBase.defaultPair returns.
                binding.primaryControl().set(this.layout.getPadding(), routingBase);
                binding.secondaryControl().set(0, routingBase);
            }
        }
    }
}
