/*
 * Mirrors a change on one binding to its partner bindings. Callers store NodeActions in entries,
 * each tied to a channel or to none. apply wraps the given bindings, plus an optional primary one,
 * in ChannelNodes that each list all the others. It then finds the node holding pm2 and runs the
 * first matching action on it. Both actions copy the enabled value and a pan value from that node
 * to every linked node.
 */
package blob.linking;

import blob.channel.ParamFactory;
import blob.e4.Pair2;
import blob.routing13.IndexPair;
import blob.routing13.Binding;
import blob.routing13.ConsoleRouting;

import java.util.ArrayList;
import java.util.Objects;

public final class LinkPlanner {

    /**
     * Pairs of action and channel in insertion order; the channel is null for a fallback. apply
     * stops at the first match, so order decides which action wins.
     */
    public final ArrayList entries = new ArrayList();

    public final void addAction(int channel, NodeAction action) {
        Pair2 m = new Pair2<>(action, Integer.valueOf(channel));
        entries.add(m);
    }

    /**
     * A fallback added before channel-specific entries shadows them.
     */
    public final void addFallbackAction(NodeAction action) {
        Pair2 m = new Pair2<>(action, null);
        entries.add(m);
    }

    public final void apply(Binding[] p, Binding pm, Binding pm2, ConsoleRouting.Base c) {
        ArrayList nodes = new ArrayList();

        for (int i = 0; i < p.length; ++i) {
            nodes.add(new ChannelNode(i, p[i]));
        }

        if (pm != null) {
            // The primary node also gets index 0, the same index as the first binding in p.
            ChannelNode pl = new ChannelNode(0, pm);
            pl.primary = true;
            nodes.add(pl);
        }

        // Every node lists all the others. For example, 3 bindings plus pm give 4 nodes with 3
        // links each.
        for (Object n : nodes) {
            ChannelNode node = (ChannelNode) n;

            for (Object n2 : nodes) {
                ChannelNode node2 = (ChannelNode) n2;

                if (node2 != node) {
                    node.linked.add(node2);
                }
            }
        }

        ChannelNode triggerNode = null;
        for (Object n : nodes) {
            ChannelNode e = (ChannelNode) n;

            // Matching is by identity; if no node holds pm2, no action runs.
            if (e.parameter == pm2) {
                triggerNode = e;
                break;
            }
        }

        if (triggerNode != null) {
            // Channel-tied entries are compared with the trigger node's state.first, which
            // ParamFactory derives, not with its index.
            for (Object n : entries) {
                Pair2 p0 = (Pair2) n;
                Object second = p0.second;

                // an entry without a channel applies to every channel
                if (second == null || ((Integer) second).intValue() == triggerNode.state.first) {
                    ((NodeAction) p0.first).act(triggerNode, c);
                    break;
                }
            }
        }
    }

    public interface NodeAction {
        void act(ChannelNode node, ConsoleRouting.Base context);
    }

    public static final class ChannelNode {

        public boolean primary;
        public final ArrayList<ChannelNode> linked = new ArrayList<>();
        public final Binding parameter;
        public final IndexPair state;
        public final int index;

        public ChannelNode(int index, Binding parameterModule) {
            parameter = parameterModule;
            // The range is computed once, when the node is built.
            state = ParamFactory.toRange(parameterModule);
            this.index = index;
        }
    }

    public static final class StereoLinkAction implements NodeAction {

        @Override
        public final void act(ChannelNode node, ConsoleRouting.Base context) {
            Binding instanceHolder = node.parameter;
            int pos = node.index;
            Integer enabled = instanceHolder.getEnabled().get();
            // A null enabled value throws here, before anything is written.
            Objects.requireNonNull(enabled);
            int panValue = instanceHolder.getPan().get();

            // A primary node keeps its pan as read; other nodes are snapped onto a pair.
            if (!node.primary) {
                int masterPan;
                // even position for the first channel, odd for the second
                if (pos == 0) {
                    // For example, panValue 7 at index 0 gives masterPan 6.
                    masterPan = panValue - panValue % 2;
                } else {
                    // For example, panValue 6 at index 1 gives 7, and panValue 7 gives 7 as well.
                    masterPan = panValue + 1 - panValue % 2;
                }

                instanceHolder.getPan().set(masterPan, context);
                // panValue becomes the pair base: masterPan 7 at index 1 gives 6.
                panValue = masterPan - pos;
            }

            for (Object node1 : node.linked) {
                ChannelNode other = (ChannelNode) node1;
                other.parameter.getEnabled().set(enabled, context);
                // Each partner gets the base plus its own index. With base 6, node 0 gets 6 and
                // node 1 gets 7; the primary node, being index 0, gets 6.
                other.parameter.getPan().set(other.index + panValue, context);
            }
        }
    }

    /**
     * Copies the enabled and pan values to all partners without any offset.
     */
    public static class LinkAction implements NodeAction {

        @Override
        public void act(ChannelNode node, ConsoleRouting.Base context) {
            Binding instanceHolder = node.parameter;

            Integer enabled = instanceHolder.getEnabled().get();
            Objects.requireNonNull(enabled);
            Integer panValue = instanceHolder.getPan().get();
            // Both values are checked before any partner is written, so a null causes no partial
            // update.
            Objects.requireNonNull(panValue);

            for (Object node1 : node.linked) {
                ChannelNode other = (ChannelNode) node1;
                other.parameter.getEnabled().set(enabled, context);
                other.parameter.getPan().set(panValue, context);
            }
        }
    }
}
