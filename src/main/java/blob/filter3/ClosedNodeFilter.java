/*
 * Excludes leaves whose isHiddenInherited is false; inner nodes and other leaves pass.
 */
package blob.filter3;

import blob.tree.TreeNode;

public final class ClosedNodeFilter implements Filter {

    @Override
    public final boolean accept(String path, TreeNode node) {
        return node.isLeaf() && ! node.isHiddenInherited();
    }
}
