/*
 * Walk visitor that records each leaf it is offered, with the path it was given, into results in
 * visit order.
 */
package blob.filter3;

import blob.model.Keyed;
import blob.model.Node2;

import java.util.ArrayList;

/**
 *  TreeWalker.WalkVisitor implementation that collects the leaf nodes it visits with their paths.
 */
public final class ResultCollector<T extends Node2> implements TreeWalker.WalkVisitor {

    public final ArrayList<MatchEntry<T>> results = new ArrayList<MatchEntry<T>>();

    public final static class MatchEntry<T extends Keyed> {
        public final String path;
        public final T node;

        public MatchEntry(T node, String path) {
            this.node = node;
            this.path = path;
        }
    }

    @Override
    public final boolean visit(Keyed node, String path, int depth) {
        Node2 curNode = (Node2) node;
        if (curNode.getModel().isLeaf()) {
            MatchEntry entry = new MatchEntry<T>((T) curNode, path);
            results.add(entry);
        }
        // Always returns true, so the walk continues below every node, leaves included.
        return true;
    }
}
