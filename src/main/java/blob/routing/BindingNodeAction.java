/*
 * Spreads one channel node's routing choice to the nodes linked with it, once a binding table
 * confirms the choice. act reads the node's primary and secondary control values and looks them up
 * in the table. It then either hands the node to a stereo link action, when the matched source's
 * insert channel or module is active, or copies both values onto the linked nodes' bindings.
 */
package blob.routing;

import blob.dynamics2.InsertEffect;
import blob.linking.LinkPlanner;
import blob.module.ProcessorModule;
import blob.binding6.BindingTable;
import blob.routing13.Binding;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalSource;
import blob.routing13.Match;
import blob.e4.Pair2;

import java.util.ArrayList;
import java.util.Iterator;

public final class BindingNodeAction implements LinkPlanner.NodeAction {
    public final BindingTable bindings;

    public BindingNodeAction(BindingTable bindingTable) {
        this.bindings = bindingTable;
    }

    @Override
    public final void act(LinkPlanner.ChannelNode channelNode, ConsoleRouting.Base routingBase) {
        ArrayList arrayList = channelNode.linked;
        Binding binding = channelNode.parameter;
        Integer primary = binding.primaryControl().get();
        int primaryValue = primary;
        int secondaryValue = binding.secondaryControl().get();
        Pair2 find = this.bindings.find(primaryValue, secondaryValue);
        // A pair with no table entry leaves every binding as it is.
        if (find == null) {
            return;
        }
        SignalSource signalSource = ((Match) find.second).source;
        Pair2 pair2 = signalSource.slotValue;
        // The matched source has an insert, so the insert's channel decides whether stereo linking
        // applies.
        if (pair2 != null) {
            if (((InsertEffect) pair2.first).channel.channelState.active) {
                new LinkPlanner.StereoLinkAction().act(channelNode, routingBase);
                return;
            }
            Integer num = binding.secondaryControl().get();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Binding binding2 = ((LinkPlanner.ChannelNode) it.next()).parameter;
                // Only linked nodes on a different primary are overwritten. With primary 3, a
                // linked node already at 3 keeps its own secondary.
                if (binding2.primaryControl().get().intValue() != primaryValue) {
                    binding2.primaryControl().set(primary, routingBase);
                    binding2.secondaryControl().set(num, routingBase);
                }
            }
            return;
        }
        // Without an insert, the activity of the source's own module decides instead. A source
        // with no module always falls through to copying.
        ProcessorModule processorModule = signalSource.sourceRef;
        if (processorModule != null && processorModule.channelState.active) {
            new LinkPlanner.StereoLinkAction().act(channelNode, routingBase);
            return;
        }
        Integer num2 = binding.secondaryControl().get();
        // Here every linked node gets both values, whatever its current primary.
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            Binding binding3 = ((LinkPlanner.ChannelNode) it2.next()).parameter;
            binding3.primaryControl();
            binding3.primaryControl().set(primary, routingBase);
            binding3.secondaryControl().set(num2, routingBase);
        }
    }
}
