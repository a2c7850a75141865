/*
 * Excludes leaves whose isHiddenInherited is true; inner nodes and other leaves pass.
 */
package blob.filter3;

import blob.tree.TreeNode;

public final class OpenNodeFilter implements Filter {

    @Override
    public final boolean accept(String path, TreeNode node) {
        return node.isLeaf() && node.isHiddenInherited();
    }
}
