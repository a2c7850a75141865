/*
 * Accepts only leaf nodes and rejects those whose inherited category is 7, 8, 11 or 12; a non-leaf
 * is rejected before its category is read.
 */
package blob.stages;

import blob.filter3.Filter;
import blob.tree.TreeNode;

/**
 * Filter returning leaf nodes not in specific categories
 */
public final class NonBusFilter implements Filter
{
    @Override
    public final boolean accept(final String objectKey, final TreeNode treeNode)
    {
        if (!treeNode.isLeaf())
            return false;

        switch (treeNode.getCategoryInherited())
        {
            case 7:
            case 8:
            case 11:
            case 12:
                return false;
        }

        return true;
    }

}
