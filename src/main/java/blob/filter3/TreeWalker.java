/*
 * Depth-first walk that builds each node's dotted path from its model keys and offers the node to
 * the visitor. Subclasses supply children: from a Node2's child collection, or from the values of
 * a TreeNode's children. The visitor must be set before walk is called.
 */
package blob.filter3;

import blob.stages.TypeFilter;
import blob.model.Keyed;
import blob.model.Node2;
import blob.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collection;

public abstract class TreeWalker<T extends Keyed> {
    public WalkVisitor<T> visitor;
    public Filter filter = new TypeFilter(1);

    public final void walk(T node, String path, int depth) {
        String keyHere = node.getModel().key;

        // The starting node adds no key and is neither filtered nor visited; only its children are
        // walked.
        if (depth > 0) {
            // Accumulate keys to obtain an absolute path.
            if (keyHere != null) {
                // Under path "a", key "b" gives "a.b". A null key leaves the parent's path
                // unchanged.
                if (path.isEmpty()) {
                    path = keyHere;
                } else {
                    String accum = path + "." + keyHere;
                    path = accum;
                }
            }

            // A node the filter accepts is skipped with its whole subtree, while a false from the
            // visitor skips only its children.
            if (filter.accept(path, node.getModel())) {
                return;
            }
            if (! visitor.visit(node, path, depth)) {
                return;
            }
        }

        // Both subclasses copy the children into a new ArrayList before iterating.
        ArrayList<Keyed> children = children(node);
        for (int i = 0; i < children.size(); i++) {
            walk((T) children.get(i), path, depth + 1);
        }
    }

    public abstract ArrayList<Keyed> children(Keyed node);

    public interface WalkVisitor<T extends Keyed> {
        public boolean visit(T node, String path, int depth);
    }

    public static final class ChildTreeWalker<T extends Node2> extends TreeWalker<T> {
        @Override
        public final ArrayList<Keyed> children(Keyed node) {
            Node2 curNode = (Node2) node;
            return new ArrayList<Keyed>((Collection) curNode.getChildren());
        }
    }

    public static final class ValueTreeWalker extends TreeWalker<TreeNode> {
        @Override
        public final ArrayList<Keyed> children(Keyed node) {
            TreeNode curNode = (TreeNode) node;
            return new ArrayList<Keyed>((Collection) curNode.getChildren().values());
        }
    }
}
