/*
 * Filter for ExcludingPreset. An object key listed in the preset's names is accepted at once;
 * otherwise only leaves pass, and a leaf is rejected if its inherited category is in codes. With
 * codes {4}, a category 4 leaf fails and a category 5 leaf passes.
 */
package blob.stages;

import blob.filter3.Filter;
import blob.tree.TreeNode;

/**
 * Filter returning nodes not in specific categories
 */
public final class PresetExclusionFilter implements Filter
{
    public final ExcludingPreset preset;

    public PresetExclusionFilter(final ExcludingPreset preset)
    {
        this.preset = preset;
    }

    @Override
    public final boolean accept(final String objectKey, final TreeNode treeNode)
    {
        final ExcludingPreset preset = this.preset;
        for (final String i : preset.names)
        {
            if (objectKey.equals(i))
                return true;
        }

        if (treeNode.isLeaf())
        {
            final int category = treeNode.getCategoryInherited();
            for (int i = 0; i < preset.codes.length; i++)
                if (category == preset.codes[i])
                    return false;
            return true;
        }

        return false;
    }
}
