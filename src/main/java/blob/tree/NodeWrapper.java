/*
 * Presents another node's children map as this branch's own, so lookups and findByPath reach the
 * wrapped node.
 */
package blob.tree;

import java.util.Map;

public final class NodeWrapper extends BranchNode{
    public final TreeNode node;

    public NodeWrapper(final TreeNode node){
        this.node = node;
    }

    @Override
    public final Map<String, TreeNode> getChildren() {
        return node.getChildren();
    }
}
