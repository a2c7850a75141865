/*
 * Builds one SourceTab per SignalList entry and puts every tab's toggles into one vertical scroll
 * pane, so the toggles are numbered in order across groups. Picking a toggle sends its string to
 * listener, with this as source, and dismisses selector. onValueChanged works the other way: it
 * finds a string's running offset and scrolls to it. If there is no width yet, it keeps the offset
 * in pendingIndex until updateLayout runs.
 */
package blob.layout;

import blob.gesture.SimpleActorGroup;
import blob.layout4.FlowLayout;
import blob.toggle.ThemedToggle;
import blob.wing.ForwardingSource;
import blob.geom.Vec2;
import blob.listeners.IntListener;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.mixer25.ScribbleStripPage;
import blob.scroll.VerticalScrollPane;
import blob.binding7.Callback;
import blob.mixer6.SignalList;
import blob.f0.Dimens;

import java.util.ArrayList;

public final class SourceTabs extends SimpleActorGroup implements Callback<String>
{
	//<editor-fold defaultstate="collapsed" desc="ATTRIB">
	public ForwardingSource listener;

	public final ArrayList<SourceTab> tabs = new ArrayList<SourceTab>();
	public final SignalList model;
	public int pendingIndex = -1;
	public final ScribbleStripPage.OptionPopup selector;
	/**
	 * Holds the toggles of all tabs in order. It is the only child this constructor adds.
	 */
	public final VerticalScrollPane tabBar = new VerticalScrollPane(context);

	//</editor-fold>

	public SourceTabs(ActivityNavigator context, SignalList groups, ScribbleStripPage.OptionPopup selector)
	{
		super(context);

		this.model = groups;
		this.selector = selector;

		for (int i0 = 0; i0 < groups.items.size(); i0++)
		{
			SignalList.SignalListEntry itm = groups.items.get(i0);
			SourceTab m = new SourceTab(context, itm, this);
			// index lets a tab find its entry in model when one of its toggles fires.
			m.index = i0;
			for (ThemedToggle x : m.items)
			{
				tabBar.addChild(x);
			}
			tabs.add(m);
		}
		addChild(tabBar);
	}

	@Override
	public final void updateLayout()
	{
		float PAD = Dimens.PAD;
		float top = this.boundsY;

		for (Object itm : tabs)
		{
			Widget m = (Widget) itm;

			// Each tab is measured at full width with height 1000 and stacked 5 PADs below the
			// previous one. For example, PAD 4 with heights 30 and 50 puts the tops at y and y+50.
			m.setBounds(boundsX, top, boundsWidth, 1000);
			Vec2 pref = m.getMetrics();

			top += pref.y + PAD * 5;
		}

		this.tabBar.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
		// A scroll requested before layout is applied once and then cleared.
		if (pendingIndex != -1)
		{
			tabBar.scrollToChild(pendingIndex);
			pendingIndex = -1;
		}
	}

	@Override
	public final void onValueChanged(String itm, Object source)
	{
		//ignore selected message
		if (source == this) return;

		if (itm != null)
		{
			// offset counts entries across all groups in order, matching the toggle order in
			// tabBar. For example, groups of 3 and 2 give the second group's first entry offset 3.
			int offset = 0;
			for (int slot = 0; slot < model.items.size(); slot++)
			{
				SignalList.SignalListEntry vector = model.items.get(slot);
				for (int j = 0; j < vector.entries.size(); j++)
				{
					String item = vector.entries.get(j);
					if (item != null && item.equals(itm))
					{
						// Only the first match is used. With zero width the scroll is left for
						// updateLayout.
						if (boundsWidth > 0)
						{
							tabBar.scrollToChild(offset);
						}
						else
						{
							pendingIndex = offset;
						}
						return;
					}
					offset++;
				}
			}
		}
	}


	//<editor-fold defaultstate="collapsed" desc="TAB">
	public static final class SourceTab extends SimpleActorGroup implements IntListener
	{
		public final ThemedToggle[] items;
		public final SourceTabs parent;
		public int index;

		public SourceTab(ActivityNavigator context, SignalList.SignalListEntry publisher, SourceTabs parent)
		{
			super(context);
			this.parent = parent;

			int len = publisher.entries.size();
			this.items = new ThemedToggle[len];
			for (int i = 0; i < this.items.length; i++)
			{
				ThemedToggle box = new ThemedToggle(context, publisher.entries.get(i), "");
				box.setColorSync(true);
				box.textLabel.visible = false;
				box.index = i;
				box.inputListener = this;
				items[i] = box;
				addChild(box);
			}
		}

		@Override
		public final void setBounds(float x, float y, float width, float height)
		{
			// Lays the toggles out in a new FlowLayout and stores its preferred size in position.
			FlowLayout row = new FlowLayout(0);
			{
				for (ThemedToggle itm : items) row.addChild(itm);
			}
			row.setBounds(x, y, width, height);

			Vec2 pref = row.preferredSize;
			this.position.x = pref.x;
			this.position.y = pref.y;
		}

		@Override
		public final void onIntChanged(int index)
		{
			SourceTabs parent = this.parent;
			SignalList publisher = parent.model;
			// this.index picks the group and the toggle's index picks the entry. The parent is
			// passed as source, so if the value comes back to onValueChanged it is ignored.
			String field = (publisher.items.get(this.index)).entries.get(index);
			parent.listener.set(field, parent);
			parent.selector.dismiss();
		}
	}
	//</editor-fold>
}
