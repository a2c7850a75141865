package blob.stages;

import blob.filter3.Filter;
import blob.tree.TreeNode;

/**
 *  	Accepts all leaves whose inherited category is not 6
 */
public final class Type6Filter implements Filter
{
	/**
	 * Non-leaf nodes are always rejected.
	 */
	@Override
	public final boolean accept(String key, TreeNode node)
	{
		return node.isLeaf() && node.getCategoryInherited() != 6;
	}
}
