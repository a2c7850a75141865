/*
 * A tree of Widget values built with addChild. findDepth locates the deepest leaf, and lastChild
 * follows the last branch down to a leaf.
 */
package blob.e4;

import blob.ui3.Widget;
import java.util.ArrayList;

public final class TreeNode<T> {
    public Widget value;
    public ArrayList<TreeNode<T>> children;

    public TreeNode() {
        children = new ArrayList<>();
    }

    // Leaves the child list unset; the caller assigns it.
    public TreeNode(int unused) {}

    public final void addChild(Widget value) {
        // The int constructor leaves children null, so the list is set here before the child is
        // used.
        TreeNode<T> child = new TreeNode<>(0);
        child.children = new ArrayList<>();
        child.value = value;
        this.children.add(child);
    }

    /**
     * Returns a leaf with its depth, counting from parentDepth. Example: a root with leaf A and
     * child B holding leaf C, called with 0, yields (A,1) then (C,2), so (C,2).
     */
    public final Pair2<TreeNode<T>, Integer> findDepth(int parentDepth) {
        if (this.children.isEmpty()) {
            return new Pair2<>(this, parentDepth);
        }
        Pair2<TreeNode<T>, Integer> deepest = null;
        for (TreeNode<T> next : this.children) {
            Pair2<TreeNode<T>, Integer> candidate = next.findDepth(parentDepth + 1);
            // The strict comparison keeps the earliest child on ties.
            if (deepest == null || candidate.second > deepest.second) {
                deepest = candidate;
            }
        }
        return deepest;
    }

    public final TreeNode<T> lastChild() {
        // Returns this when there are no children; otherwise it recurses into the last child until
        // a leaf is reached.
        return this.children.isEmpty() ? this : this.children.get(this.children.size() - 1).lastChild();
    }
}
