/*
 * Stateless filter: the object key is ignored, and the result depends only on the node's leaf flag
 * and inherited category.
 */
package blob.stages;

import blob.filter3.Filter;
import blob.tree.TreeNode;

/**
 * Matches leaf nodes outside category 16
 */
public final class RoutableFilter implements Filter
{
    @Override
    public final boolean accept(final String objectKey, final TreeNode treeNode)
    {
        return treeNode.isLeaf() && treeNode.getCategoryInherited() != 16;
    }
}
