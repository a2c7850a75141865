/*
 * Node filter with one working kind: MODE_CONFIG accepts leaves whose inherited category is not
 * 30, and any other kind rejects every node.
 */
package blob.stages;

import blob.filter3.Filter;
import blob.tree.TreeNode;

/**
 * Filter returning nodes not in specific categories
 */
public final class TypeFilter implements Filter
{
    /**
     * Same value, 0, as ModeFilter.MODE_CONFIG, which ChannelProcessor passes here.
     */
    public static final int MODE_CONFIG = 0;

    public final int kind;

    public TypeFilter(final int kind)
    {
        this.kind = kind;
    }

    @Override
    public final boolean accept(final String objectKey, final TreeNode treeNode)
    {
        switch (this.kind)
        {
            case MODE_CONFIG:
            {
                final int category = treeNode.getCategoryInherited();
                return treeNode.isLeaf() && category != 30;
            }
            default:
            {
                return false;
            }
        }
    }
}
