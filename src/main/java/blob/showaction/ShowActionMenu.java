/*
 * Concrete show action whose label tree has an "action" node, holding the navigation and load
 * entries for the default cue list, and a "Load by name" node keyed "lbn", the same keys
 * ShowActionBase saves.
 */
package blob.showaction;

import blob.devson.DevsonObject;
import blob.settings7.NamedList;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;

public final class ShowActionMenu extends ShowActionBase
{
	@Override
	public final NamedList<ChannelNode> getLabelSource ()
	{
		NamedList<ChannelNode> list = super.getLabelSource();
		
		MenuItemList menu = host.getMixer().sends;
		if(menu == null) return list;
		
		MenuModel model = menu.getDefaultItem();
		ChannelNode root = ChannelNode.createWithName(model.getTitle());
		root.key = "action";
		root.scope = 1;
		
		ShowActionBase.addActionItems(root, 1, model.getItemList());
		list.add(root);
		root = ChannelNode.createWithName("Load by name");
		root.key = "lbn";
		root.hint = "showActByName.help";
		list.add(root);
		return list;
	}
	@Override
	public final void loadSettings (DevsonObject root, boolean v)
	{
		super.loadSettings(root, v);
		// A "type" entry, when present, overrides the index that the base class read.
		int t = root.getInt(-1, "type");
		if(t != -1) actionIndex = t;
	}
	
	public ShowActionMenu (AppComponents c) { super(c); }
}
