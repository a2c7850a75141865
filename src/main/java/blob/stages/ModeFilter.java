/*
 * Node filter with two modes. MODE_CONFIG accepts the object keyed "link" or any leaf whose
 * inherited category is neither 2 nor 9; every other mode accepts nodes that are pinned directly
 * or by inheritance.
 */
package blob.stages;

import blob.filter3.Filter;
import blob.tree.TreeNode;

/**
 * Filter returning nodes not in specific categories
 */
public final class ModeFilter implements Filter
{
    public static final int MODE_CONFIG = 0;

    public final int mode;

    public ModeFilter(final int mode)
    {
        this.mode = mode;
    }

    @Override
    public final boolean accept(final String objectKey, final TreeNode treeNode)
    {
        switch (this.mode)
        {
            case MODE_CONFIG:
            {
                final int category = treeNode.getCategoryInherited();
                // The key check comes first, so "link" passes even when it is not a leaf; a leaf
                // of category 9 fails.
                return objectKey.equals("link")
                        || treeNode.isLeaf() && category != 2 && category != 9;
            }
            default:
            {
                return treeNode.isPinnedInherited();
            }
        }
    }
}
