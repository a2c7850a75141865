/*
 * Keeps a tree of console nodes that holds both a name and a numeric index for each node, so that
 * name paths and index paths in replies can be matched to each other. lookupNode resolves a
 * reply's index path, adds unseen nodes and records the index on known ones. Known nodes are
 * passed to the session's pending sync while the handshake state is 0, and to the event session
 * afterwards. dispatchResponse walks a reply recursively and applies parameter values to matching
 * nodes.
 */
package blob.console6;

import blob.ember.EmberSession;
import blob.paramtree.ParameterTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tree of console paths, matched against the parameter tree replies.
 */
public final class PathTree {
    public final MeterClient session;
    public final Node2 root = new Node2(null);

    public static final class Node2 {
        public final CopyOnWriteArrayList<Node2> children = new CopyOnWriteArrayList<Node2>();
        /**
         * Integer.MIN_VALUE means the index is not known yet, and ConsoleSync treats such nodes as
         * unresolved.
         */
        public int index = Integer.MIN_VALUE;
        public String name;
        public final Node2 parent;
        public boolean synced;
        public final String getPath() {
            // Names are joined top-down with '/', so a top-level node "mix" with a child "fader"
            // gives "mix/fader".
            return parent==null ? name : parent.getPath()+'/'+name;
        }

        public Node2(Node2 parent) { this.parent = parent; }

        public final Node2 childByIndex(int index) {
            for (Node2 n : children) if (n.index==index) return n;
            return null;
        }

        public final Node2 childByName(String id) {
            for (Node2 n : children) if (n.name.equals(id)) return n;
            return null;
        }

        /**
         * Indices from the top of the tree down to this node.
         */
        public final int[] getIndices() {
            Node2 parent = this.parent;
            // Top-level nodes have a null parent rather than root, so the array starts at their
            // own index; a top node at 2 with a child at 5 gives {2, 5}.
            if (parent==null) return new int[]{index};
            else {
                int[] parentIndices = parent.getIndices();
                int num = index;
                int[] indices = Arrays.copyOf(parentIndices, parentIndices.length + 1);
                indices[parentIndices.length] = num;
                return indices;
            }
        }
    }

    public static void dispatchResponse(ParameterTree.NodeItem r, PathTree.Node2 parent, final MeterClient s) {
        final ArrayList<ParameterTree.ItemEntry> children = r.children;
        for (ParameterTree.ItemEntry child : children) {
            if (child.parameter!=null) {
                ParameterTree.ParameterNode param = child.parameter;
                Node2 node = parent.childByIndex(param.number);
                // Children that are unknown locally, or parameters without a value, are skipped
                // silently.
                if (node==null || param.contents==null || param.contents.value==null) continue;
                s.applySetting(node, param.contents.value.value);
            } else if (child.node!=null) {
                Node2 n = parent.childByIndex(child.node.number);
                if (n==null) continue;
                dispatchResponse(child.node, n, s);
            }
        }
    }

    /**
     * Finds the node for the given entry, or adds it below its parent when it is new.
     */
    public final Node2 lookupNode(ParameterTree.QualifiedSpec<?> entry) {
        if (entry.contents==null) return null;
        Node2 node = root;
        final int[] ints = entry.path;
        // Every path element but the last must already exist and match by index, or the lookup
        // gives null.
        for (int i=0; i<ints.length-1; i++) {
            node = node.childByIndex(ints[i]);
            if (node==null) return null;
        }
        int index = ints[ints.length - 1];
        // The last element matches by identifier because a node may exist by name before its index
        // is known.
        Node2 child = node.childByName(entry.contents.identifier);
        if (child==null) {
            // A one-element path gets a null parent, the same way top-level nodes are built
            // elsewhere.
            child = new Node2(ints.length == 1 ? null : node);
            child.index = index;
            child.name = entry.contents.identifier;
            node.children.add(child);
        } else {
            child.index = index;
            if (session.handshake.state==0) {
                session.pending.acknowledge(child);
            } else {
                EmberSession ember = session.session;
                if (ember!=null) {
                    ember.forwardEvent(child);
                }
            }
        }
        return child;
    }

    public PathTree(MeterClient metaDataClient) {
        this.session = metaDataClient;
    }
}
