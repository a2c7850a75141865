/*
 * Decides which tree nodes a FilteredPage shows: a node keyed "ch" or "fx" directly under a parent
 * with a null key passes, a leaf passes unless its inherited category is in owner.excludedTypes,
 * and any other node fails.
 */
package blob.console8;

import blob.filter3.Filter;
import blob.tree.TreeNode;

public final class ChannelFilter implements Filter {
	public final FilteredPage owner;

	public ChannelFilter(FilteredPage page) {
		this.owner = page;
	}

	@Override
	public final boolean accept(String content, TreeNode node) {
		TreeNode parent = node.parent;
		if (parent != null && parent.key == null && (node.key.equals("ch") || node.key.equals("fx"))) {
			return true;
		}
		if (node.isLeaf()) {
			int category = node.getCategoryInherited();
			int[] excludedTypes = owner.excludedTypes;

			for (int i : excludedTypes) {
				if (i == category) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
