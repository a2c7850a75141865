package blob.filter3;

import blob.e4.Pair2;
import blob.model.Node2;
import blob.binding7.Slot;

public final class NodeIndexer {

    public static void assignIndices(Node2 root, IndexVisitor visitor) {
        // Integer.MAX_VALUE as lastIndex means no node is looked for, so every node with a value
        // binding below root is visited, numbered from 0.
        Slot<?> slot = assignIndexRange(root, Integer.MAX_VALUE, 0, visitor).first;
    }

    /**
     * Hands indices, starting at firstIndex, to the nodes below root that have a value binding,
     * descending into each child before indexing the child itself.
     * Returns a Pair with the binding of the node that got lastIndex, or null (first),
     * and the index reached (second).
     */
    public static Pair2<Slot<?>, Integer> assignIndexRange(Node2 root, int lastIndex, int firstIndex,
                                                           IndexVisitor visitor) {
        // Example: child A is bound and has one bound child B; from 0, B gets 0, A gets 1, and
        // second is 2.
        int baseIndex = firstIndex;
        for (Node2 node : root.getChildren()) {
            Node2 curNode = node;
            Slot<?> boundVar = curNode.getValueBinding();
            // The node whose turn has reached lastIndex is visited once none of its children took
            // that index, and it ends the whole walk.
            if (boundVar != null && (lastIndex == baseIndex)) {
                Pair2<Slot<?>, Integer> result =
                        assignIndexRange(curNode, lastIndex, baseIndex, visitor);
                if (result.first != null) {
                    return result;
                }
                visitor.visit(curNode, baseIndex);
                return new Pair2<Slot<?>, Integer>(boundVar, baseIndex);
            } else {
                // first assign new indices to subordinates
                Pair2<Slot<?>, Integer> result =
                        assignIndexRange(curNode, lastIndex, baseIndex, visitor);
                // Later siblings continue from the index the subtree reached.
                baseIndex = result.second;
                // return early if the node with lastIndex was found
                if (result.first != null) {
                    // Passes the found binding up through every level unchanged.
                    return result;
                }
                // if this is an indexed parameter, give it the next free index
                if (boundVar != null) {
                    visitor.visit(curNode, baseIndex);
                    if (baseIndex == lastIndex) {
                        return new Pair2<Slot<?>, Integer>(boundVar, baseIndex);
                    }
                    baseIndex++;
                }
                // return early once past lastIndex
                if (baseIndex > lastIndex) {
                    // first is null here; second is past lastIndex.
                    return new Pair2<Slot<?>, Integer>(null, baseIndex);
                }
            }
        }
        return new Pair2<Slot<?>, Integer>(null, baseIndex);
    }

    public interface IndexVisitor {
        void visit(Node2 node, int index);
    }
}
