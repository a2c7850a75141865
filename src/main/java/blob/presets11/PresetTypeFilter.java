package blob.presets11;

import blob.filter3.Filter;
import blob.tree.TreeNode;

/**
 * Type 0 accepts nodes active by inheritance, or inactive ones without flag bit 2; any other type
 * accepts leaves whose inherited category is neither 13 nor 19.
 */
public final class PresetTypeFilter implements Filter
{
	public final int type;
	
	
	public PresetTypeFilter(int type)
	{
		this.type = type;
	}
	
	@Override
	public final boolean accept(String pattern, TreeNode node)
	{
		switch (type)
		{
		
		case 0: 
		{
			if (!node.isActiveInherited())
			{
				return (node.flags & 2) == 0;
			} 
			else
			{
				return true;
			}
			
		}
		default:
			return node.isLeaf() && node.getCategoryInherited() != 13 && node.getCategoryInherited() != 19;
		}
	}
}
