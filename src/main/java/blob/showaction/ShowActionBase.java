/*
 * Implements a show-control parameter that either steps through a cue list or loads one cue,
 * chosen by actionIndex. Negative codes from -11 to -5 pick the navigation and status entries, and
 * values from zero upward name a cue position. activate takes the mixer's sends menu and listens
 * to its selection, and bindCues then binds cueList and subscribes to its cursor or current slot;
 * deactivate removes both listeners. computeOutput performs the action against cueList,
 * getValueText and hasValue report it, and saveSettings and loadSettings persist the choice in the
 * same idx/name shape that addActionItems gives its picker entries.
 */
package blob.showaction;

import blob.param3.AbstractParameter;
import blob.observable.ObservableList;
import blob.devson.DevsonObject;
import blob.text.Strings;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.surface.MixerStateHandler;
import blob.util2.StringUtils;

import java.util.Objects;

public abstract class ShowActionBase extends AbstractParameter implements Callback
{
	/**
	 * Cue name compared with item names when byName is set; saved next to actionIndex.
	 */
	public String selectedName;
	/**
	 * Codes -11 to -5 select the entries built at the top of addActionItems; zero or more is a cue
	 * position in the list.
	 */
	public int actionIndex = 0;
	/**
	 * When true, load actions find the cue by selectedName and ignore the position.
	 */
	public boolean byName;
	
	public MenuItemList show;
	public MenuModel cueList;
	/**
	 * currentBinding is whichever cue slot bindCues subscribed to; showBinding is the show menu's
	 * selection observable, watched through updateListener.
	 */
	public Slot<Integer> currentBinding, showBinding;
	
	public final MixerStateHandler updateListener = new MixerStateHandler(4, this);
	
	public ShowActionBase (AppComponents c) { super("show", c); }
	
	//used to create the label source, adds the cue navigation actions
	//and one load action for each cue slot
	public static void addActionItems (ChannelNode into, int foldBase, ObservableList <? extends MenuItem> items)
	{
		ChannelNode fx;
		DevsonObject cprov;
		
		fx = ChannelNode.createWithName("Current");
		cprov = new DevsonObject();
		cprov.putInt(-10, "idx");
		fx.key3 = cprov;
		into.addChild(fx);
		
		fx = ChannelNode.createWithName("Go");
		cprov = new DevsonObject();
		cprov.putInt(-5, "idx");
		fx.key3 = cprov;
		into.addChild(fx);
		
		fx = ChannelNode.createWithName("Next");
		cprov = new DevsonObject();
		cprov.putInt(-9, "idx");
		fx.key3 = cprov;
		into.addChild(fx);
		
		fx = ChannelNode.createWithName("Prev");
		cprov = new DevsonObject();
		cprov.putInt(-8, "idx");
		fx.key3 = cprov;
		into.addChild(fx);
		
		fx = ChannelNode.createWithName("Go+Move Next");
		cprov = new DevsonObject();
		cprov.putInt(-7, "idx");
		fx.key3 = cprov;
		into.addChild(fx);
		
		fx = ChannelNode.createWithName("Go+Move Prev");
		cprov = new DevsonObject();
		cprov.putInt(-6, "idx");
		fx.key3 = cprov;
		into.addChild(fx);
		
		fx = ChannelNode.createWithName("Go Previous");
		cprov = new DevsonObject();
		cprov.putInt(-11, "idx");
		fx.key3 = cprov;
		into.addChild(fx);
		
		MenuItem cue;
		// Exactly 100 load nodes are made whatever the item count, each with an "idx" and a "name"
		// field; with 3 items, slots 0 to 2 carry the cue names and slots 3 to 99 a null name.
		for(int i = 0; i < 100; i++)
		{
			String actName, actVar;
			if(i < items.size())
			{
				cue = items.get(i);
				actVar = cue.getName().get();
				actName = "Load: " + cue.getDisplayText();
			}
			else
			{
				// No cue exists at this slot, so the label is built by Strings.appendSum from the
				// slot index and foldBase.
				actName = Strings.appendSum(i, foldBase, new StringBuilder("Load: "));
				actVar = null;
			}
			cprov = new DevsonObject();
			cprov.putInt(i, "idx");
			cprov.putString("name", actVar);
			fx = ChannelNode.createWithName(actName);
			fx.key3 = cprov;
			into.addChild(fx);
		}
	}
	/**
	 * Runs when the cue slot chosen in bindCues changes, passing the change source on to dispatch.
	 */
	@Override
	public final void onValueChanged (Object index, Object source) { dispatch(true, true, false, source, 0); }
	/**
	 * The value itself is ignored; any write only calls shouldOutput.
	 */
	@Override
	public final void setObjectValue (Object value) { shouldOutput(this, true); }
	@Override
	public final void setMode (int mode) { }
	@Override
	public void saveSettings (DevsonObject root)
	{
		root.putBoolean("lbn", byName);
		DevsonObject cprov = new DevsonObject();
		cprov.putInt(actionIndex, "idx");
		cprov.putString("name", selectedName);
		root.putObject(cprov, "action");
	}
	@Override
	public void loadSettings (DevsonObject root, boolean v)
	{
		byName = root.getBoolean("lbn", false);
		// Without an "action" object the settings hold a plain integer under "action"; both reads
		// default to the current actionIndex, so a missing key leaves it unchanged.
		DevsonObject node = root.getObject("action");
		if(node == null)
		{
			actionIndex = root.getInt(actionIndex, "action");
		}
		else
		{
			actionIndex = node.getInt(actionIndex, "idx");
			selectedName = node.getString("name", null);
		}
	}
	@Override
	public final String getValueText ()
	{
		MenuModel cl = cueList;
		int idx = actionIndex;
		// Without a bound cue list only the slot number plus one is shown, e.g. actionIndex 4
		// shows "5".
		if(cl == null) return String.valueOf(idx + 1);
		
		switch(idx)
		{
		// Go Prev shows the cue after the current one; a current of -1 falls through to the range
		// check and yields "".
		case -11:
		{
			idx = (int)cl.current().get();
			if(idx != -1)
			{
				MenuItem cprov = cueList.getItemAfter(idx);
				return cprov == null ? "" : cprov.getDisplayText();
			}
		} break;
		case -10:
			idx = (int)cl.current().get();
			break;
		// -9 and -8 show the cursor's neighbour, the item before and after respectively, the same
		// items computeOutput moves to.
		case -9:
		{
			idx = (int)cl.cursorPosition().get();
			if(idx != -1)
			{
				MenuItem cprov = cueList.getItemBefore(idx);
				return cprov == null ? "" : cprov.getDisplayText();
			}
		} break;
		case -8:
		{
			idx = (int)cl.cursorPosition().get();
			if(idx != -1)
			{
				MenuItem cprov = cueList.getItemAfter(idx);
				return cprov == null ? "" : cprov.getDisplayText();
			}
		} break;
		// The Go variants show the cue under the cursor.
		case -7:
		case -6:
		case -5:
			idx = (int)cl.cursorPosition().get();
			break;
		default:
			break;
		}
		// Load slots arrive here with their own index; any index outside the list, including -1
		// from an unset cursor, gives empty text.
		if((idx < 0) || (idx >= cueList.getDepth())) return "";
		return cueList.getItem(idx).getDisplayText();
	}
	@Override
	public final float readFloat ()
	{
		return 0;
	}
	@Override
	public final boolean hasValue()
	{
		MenuModel list = cueList;
		if(list == null) return false;
		
		switch(actionIndex)
		{
		case -5:
		case -6:
		case -7:
		case -8:
		case -9:
		case -10:
		case -11:
			return false;
		default:
			return (list.current().get()).intValue() == actionIndex;
		}
	}
	@Override
	public final void notifyValue (float s, Object src) { }
	@Override
	public final boolean computeOutput (Object src, boolean r)
	{
		MenuModel list = cueList;
		if(list == null) return false;
		int idx = actionIndex;
		
		switch(idx)
		{
		// Moves the cursor to the item after the current cue and selects that item as well.
		case -11: {
			idx = (int)list.current().get();
			Slot<Integer> cl = cueList.cursorPosition();
			MenuItem cprov = cueList.getItemAfter(idx);
			if(cprov == null) break;
			cl.set(cprov.getIndex(), this);
			selectIndex(cprov.getIndex());
		} return false;
		case -10: break;
		case -9: {
			idx = (int)list.cursorPosition().get();
			Slot<Integer> cl = cueList.cursorPosition();
			MenuItem cprov = cueList.getItemBefore(idx);
			if(cprov == null) break;
			cl.set(cprov.getIndex(), this);
		} break;
		case -8: {
			idx = (int)list.cursorPosition().get();
			Slot<Integer> cl = cueList.cursorPosition();
			MenuItem cprov = cueList.getItemAfter(idx);
			if(cprov == null) break;
			cl.set(cprov.getIndex(), this);
		} return false;
		// -7 and -6 first select the cue under the cursor, then move the cursor to its neighbour,
		// so repeated triggers walk through the list.
		case -7: {
			idx = (int)list.cursorPosition().get();
			selectIndex(idx);
			Slot<Integer> cl = cueList.cursorPosition();
			MenuItem cprov = cueList.getItemBefore(idx);
			if(cprov == null) break;
			cl.set(cprov.getIndex(), this);
		} return false;
		case -6: {
			idx = (int)list.cursorPosition().get();
			selectIndex(idx);
			Slot<Integer> cl = cueList.cursorPosition();
			MenuItem cprov = cueList.getItemAfter(idx);
			if(cprov == null) break;
			cl.set(cprov.getIndex(), this);
		} return false;
		case -5: selectIndex((int)list.cursorPosition().get()); return false;
		default:
		{
			// Scans the item list for the first exact name match and selects it; an empty name or
			// no match does nothing.
			if(byName)
			{
				if(StringUtils.isNullOrEmpty(selectedName)) break;
				boolean match = false;
				String cprov = selectedName;
				int n = 0;
				
				for(ObservableList <? extends MenuItem> items = cueList.getItemList(); n < items.size(); n++)
				{
					if(Objects.equals(items.get(n).getName().get(), cprov))
					{
						match = true;
						break;
					}
				} if(match) cueList.scrollToIndex(n);
				return false;
			}
			// Positional load; selectIndex drops indexes outside the list.
			selectIndex(idx);
		} return false;
		}
		return false;
	}
	/**
	 * Needs show to be set, which activate does before bindCues calls this.
	 */
	public MenuModel getCueList () { return show.getDefaultItem(); }
	@Override
	public final void activate ()
	{
		// Without a sends menu the parameter stays inactive and no listeners are added.
		MenuItemList showMenu = host.getMixer().sends;
		if(showMenu == null) return;
		show = showMenu;
		
		showBinding = show.getSelectionObservable();
		if(showBinding != null) showBinding.addListener(updateListener);
		bindCues();
		setActive(true);
	}
	@Override
	public String getName2 ()
	{
		switch(actionIndex)
		{
		default: return "Load";
		case -11: return "Go Prev";
		case -10: return "Current";
		case -9: return "Next";
		case -8: return "Previous";
		case -7: return "Go+Next";
		case -6: return "Go+Prev";
		case -5: return "Go";
		}
	}
	@Override
	public final void deactivate()
	{
		if(currentBinding != null) currentBinding.removeListener(this);
		if(showBinding != null) showBinding.removeListener(updateListener);
		setActive(false);
	}
	public final void bindCues ()
	{
		MenuModel model = cueList = getCueList();
		int cueActIdx = actionIndex;
		if((cueActIdx < 0) && (cueActIdx != -10))
		{
			currentBinding = model.cursorPosition();
			currentBinding.addListener(this);
		}
		else
		{
			currentBinding = model.current();
			currentBinding.addListener(this);
		}
	}
	public final void selectIndex (int index)
	{
		MenuModel cl = cueList;
		if((index >= 0) && (index < cl.getDepth())) cl.scrollToIndex(index);
	}
}
