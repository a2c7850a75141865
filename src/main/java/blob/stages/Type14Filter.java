package blob.stages;

import blob.filter3.Filter;
import blob.tree.TreeNode;

/**
 * Accepts all leaves whose inherited category is not 14
 */
public final class Type14Filter implements Filter 
{
	/**
	 * Non-leaf nodes are always rejected.
	 */
	@Override
	public final boolean accept(String key, TreeNode treeNode) 
	{
		return treeNode.isLeaf() && treeNode.getCategoryInherited() != 14;
	}
}
