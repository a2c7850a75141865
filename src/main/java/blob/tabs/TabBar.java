/*
 * Shows a row-wrapped set of tab labels, an optional content strip and a border that outlines the
 * selected tab. Selection lives in a Slot<Integer> holding a tab key. The bar listens to it, and
 * any change reruns refreshSelection and, when a StripFactory is set, swaps the strip. setTabs
 * rebuilds the labels on the main thread only when the tab count changes. getDrawable nests the
 * labels, any strip and padding into layouts. Press, drag and release go to both the tab children
 * and the strip.
 */
package blob.tabs;

import blob.strip5.ButtonFactory;
import blob.strip5.InputView;
import blob.f0.Dimens;
import blob.gesture.ActorGroup;
import blob.geom.Rect2;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.PaddingLayout;
import blob.render2.BatchRenderer;
import blob.css.Stylesheet;
import blob.screen.ActivityNavigator;
import blob.textlabel.LayoutLabel;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.overlay.Overlay;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

import java.util.ArrayList;

/**
 *  Tab bar widget.
 *
 */
public class TabBar extends ActorGroup<InputView> implements IntListener, Callback
{
	/**
	 * Draws the selected-tab outline. It is rendered after the tabs and strip, so it appears above
	 * them.
	 */
	public final TabIndicator indicator;
	/**
	 * When true, tabs wrap into ExpandLayout rows stacked in a ColumnLayout. When false, all tabs
	 * go into one ColumnLayout inside an ExpandLayout.
	 */
	public boolean vertical = true;
	public Slot<Integer> selection;
	/**
	 * The tabs array must have the same length as children for refreshSelection to do anything.
	 * selectedTab is the last spec that matched the selection.
	 */
	public TabSpec tabs[], selectedTab;
	public StripFactory stripFactory;
	public Widget strip;


	public TabBar(ActivityNavigator context)
	{
		super(context);
		this.indicator = new TabIndicator(context);
	}

	public TabBar(ActivityNavigator context, TabSpec[] tabs)
	{
		this(context);
		setTabs(tabs);
	}

	/** Tabs over a content strip that the factory builds for each selected tab key. */
	public TabBar(ActivityNavigator context, TabSpec[] tabs, StripFactory stripFactory)
	{
		this(context, tabs);
		this.stripFactory = stripFactory;
		// The initial binding holds key 0, so a tab with key 0 or alternate id 0 starts selected.
		setSelectionBinding(new ValueHolder<Integer>(0));
	}

	/** Builds the content shown under the tabs for a tab key. */
	public interface StripFactory
	{
		Widget createStrip(int tabKey);
	}


	@Override
	public final void setBounds(float x, float y, float width, float height)
	{
		super.setBounds(x, y, width, height);
		// The indicator gets the same bounds as the bar, so its border math can use the bar's
		// edges.
		indicator.setBounds(x, y, width, height);
	}

	@Override
	public final Overlay getDrawable()
	{
		// Determine layout
		final ArrayList<Widget> children = this.children;
		// These are the candidate tabs per row: all tabs in a single row, then 8, then 4.
		final int[] cols = new int[] { children.size(), 8, 4 };
		float gap = Dimens.gap;
		FlowLayout2 mainLayout, rl;
		int w, rows;
		if (vertical)
		{
			mainLayout = new ColumnLayout(gap, 0);
			mainLayout.alignment = 1;
			// Take the first column count that keeps the tabs wide enough, else the last one
			int c = 0;
			// For example, with 10 tabs, boundsWidth 300 and minTabWidth 50 (threshold 40):
			// 300/10=30 fails and 300/8=37.5 fails, so w=4 is taken and rows=ceil(10/4)=3. If
			// every candidate fails, the last one, 4, is kept.
			while (true)
			{
				w = cols[c];
				if (boundsWidth / w >= Dimens.minTabWidth * 0.8f || ++c == cols.length)
					break;
			}
			rows = (int) Math.ceil((double) children.size() / w);
		}
		else
		{
			mainLayout = new ExpandLayout(gap, 0);
			mainLayout.alignment = 1;
			w = children.size();
			rows = 1;
		}

		int index = 0;
		// The padding equals the indicator's border width, which leaves room for the outline
		// around the tab area.
		final float innerWidth = indicator.borderWid;
		for (int row = 0; row < rows; row++)
		{
			// Layout
			rl = vertical ?
					new ExpandLayout(gap, 2) :
					new ColumnLayout(gap, 0);

			for (int column = 0; column < w; column++)
			{
				// Past the last tab, a multi-row grid pads the final row with FixedBox spacers
				// built from the first child so the columns stay aligned. A single row simply
				// stops.
				if (index >= children.size())
				{
					if (rows <= 1)
						break;
					// Fill with spacer
					final Overlay spacer = (Overlay) children.get(0);
					rl.addChild(new FixedBox(context, spacer));
				}
				else
					rl.addChild(children.get(index));
				// The index advances for spacers too, so it keeps counting grid cells, not tabs.
				index++;
			}

			rl.asLayout();

			if (vertical)
				rl.preferredSize.y = Dimens.rowMargin;

			// Add
			mainLayout.addChild(rl);
		}
		// The strip goes after all tab rows, making it the last child of the main layout.
		if (strip != null)
			mainLayout.addChild(strip);

		// Layout
		mainLayout.asLayout();

		if (vertical)
			mainLayout.preferredSize.x = -1;
		else
			mainLayout.preferredSize.y = -1;

		// Add padding
		PaddingLayout paddingLayout = new PaddingLayout(mainLayout);
		paddingLayout.setPadding(innerWidth);
		paddingLayout.asLayout();

		// An extra border width is added on one axis only: height when vertical, width otherwise.
		if (vertical)
			paddingLayout.preferredSize.y += innerWidth;
		else
			paddingLayout.preferredSize.x += innerWidth;

		return paddingLayout;
	}

	/**
	 * The binding must be non-null. The old binding is detached first, so a stale slot can no
	 * longer trigger refreshes.
	 */
	public final void setSelectionBinding(Slot<Integer> binding)
	{
		if (this.selection != null)
			this.selection.removeListener(this);
		this.selection = binding;
		binding.addListener(this);
		refreshSelection();
	}

	/**
	 * TabRebuilder runs through a BlockingTask on the main thread, so children are rebuilt there
	 * rather than on the caller's thread.
	 */
	public final void setTabs(TabSpec[] tabs)
	{
		this.tabs = tabs;
		new BlockingTask(new TabRebuilder(tabs, this)).runOnMainThread();
	}

	/**
	 * The position is set after the metrics are refreshed, and it is set to the width itself.
	 */
	public final void setBarWidth(float width)
	{
		boundsWidth = width;
		invalidateDrawable();
		getMetrics();
		this.position.x = width;
	}

	/**
	 *  Gets the currently selected index.
	 */
	public int getSelectedIndex()
	{
		// The bound value is a tab key, since onIntChanged stores tabKey, not an array position.
		// With no binding the result is 0.
		final Slot<Integer> binding = this.selection;
		return binding == null ? 0 : binding.get();
	}

	/**
	 *  Customization point: defines whether a tab is selected.
	 */
	public boolean isTabSelected(TabSpec tabSpec, int selectedIndex)
	{
		// For example, with tabKey 3 and alternateIds {7, 9}, a selected value of 3, 7 or 9 all
		// count as selected.
		if (tabSpec.tabKey == selectedIndex)
			return true;
		else if (tabSpec.alternateIds != null)
			for (int i = 0; i < tabSpec.alternateIds.length; i++)
				if (tabSpec.alternateIds[i] == selectedIndex)
					return true;
		return false;
	}

	public final class TabRebuilder implements Runnable
	{
		public final TabSpec tabSpec[];
		public final TabBar owner;


		public TabRebuilder(TabSpec[] tabSpec, TabBar owner)
		{
			this.tabSpec = tabSpec;
			this.owner = owner;
		}


		@Override
		public final void run()
		{
			// An array of the same length keeps the existing labels, and only the selection is
			// reapplied.
			final boolean rebuild = children.size() != tabSpec.length;
			// Build children
			if (rebuild)
			{
				ArrayList<Widget> children = TabBar.this.children;
				// Dispose children
				for (int i = 0, count = children.size(); i < count; i++)
					children.get(i).disposeAll();
				children.clear();

				TabSpec spec;
				for (int i = 0; i < tabSpec.length; i++)
				{
					spec = tabSpec[i];
					// Each label's visual comes from TabViewFactory. A fixed title is preferred,
					// and the title binding is used only when title is null.
					final InputView ll = new InputView(context, new TabViewFactory(spec));
					if (spec.title != null)
						ll.setText(spec.title);
					else ll.setLabelText(spec.titleBinding);
					ll.parentListener = owner;
					addChild(ll);
				}
			}

			// Select the tab
			refreshSelection();

			// Layout
			if (boundsWidth > 0 && boundsHeight > 0 && rebuild)
				TabBar.this.updateLayout();
		}
	}

	/**
	 * When the child count differs from tabs.length, nothing changes. If several specs match, the
	 * last one owns selectedTab and the indicator. If none match, both keep their previous values.
	 */
	public final void refreshSelection()
	{
		final ArrayList<Widget> children = this.children;
		if (children.size() == this.tabs.length)
		{
			final int selected = getSelectedIndex();
			for (int i = 0; i < this.tabs.length; i++)
			{
				final TabSpec spec = this.tabs[i];
				final InputView ll = (InputView) children.get(i);
				ll.tabIndex = i;
				final boolean v = isTabSelected(spec, selected);
				ll.applyState(v);

				// Update the border
				if (v)
				{
					selectedTab = spec;
					this.indicator.selectedView = ll;
					this.indicator.layoutBorders();
				}
			}
		}
	}

	@Override
	public void onIntChanged(int index)
	{
		Slot<Integer> binding = this.selection;
		if (binding == null)
			return;
		// The int argument is an array position. The matching tabKey is written to the slot, with
		// this bar passed as the source.
		binding.set(tabs[index].tabKey, this);
	}

	@Override
	public final void onValueChanged(Object value, Object oldValue)
	{
		// This is called when the bound slot changes, so the highlight follows the selection and
		// the strip follows the new key.
		refreshSelection();
		if (stripFactory != null)
			showStrip(getSelectedIndex());
	}

	/** Replaces the content strip with the factory's one for the tab key. */
	public final void showStrip(int tabKey)
	{
		// The previous strip is disposed before the factory builds a new one. This requires
		// stripFactory to be non-null.
		if (strip != null)
			strip.disposeAll();
		strip = stripFactory.createStrip(tabKey);
		invalidateDrawable();
		if (boundsWidth > 0 && boundsHeight > 0)
			updateLayout();
	}

	@Override
	public boolean handlePress(int screenX, int screenY, int pixelX, int pixelY)
	{
		// Children always see the press first. The strip sees it only while the bar is visible,
		// and either one handling it returns true.
		boolean result = super.handlePress(screenX, screenY, pixelX, pixelY);
		return (visible && strip != null && strip.handlePress(screenX, screenY, pixelX, pixelY)) || result;
	}

	@Override
	public boolean handleDrag(int screenX, int screenY, int pixelX)
	{
		// The strip receives the drag before the children, but only the children's result is
		// returned.
		if (visible && strip != null)
			strip.handleDrag(screenX, screenY, pixelX);
		return super.handleDrag(screenX, screenY, pixelX);
	}

	@Override
	public boolean handleRelease(int screenX, int screenY, int screenY2, int pixelX)
	{
		if (visible && strip != null)
			strip.handleRelease(screenX, screenY, screenY2, pixelX);
		return super.handleRelease(screenX, screenY, screenY2, pixelX);
	}

	@Override
	public final void dispose()
	{
		// The bar stops listening so that the slot no longer holds a live callback into a disposed
		// bar.
		super.dispose();
		if (this.selection != null)
			this.selection.removeListener(this);
		if (this.strip != null)
			this.strip.disposeAll();
	}

	@Override
	public final void render(BatchRenderer gr, float frameAlpha)
	{
		super.render(gr, frameAlpha);
		if (this.strip != null)
			this.strip.render(gr, frameAlpha);
		this.indicator.render(gr, frameAlpha);
	}


	/**
	 *  Creates the label shown on a tab.
	 */
	public static final class TabViewFactory implements ButtonFactory
	{
		public final TabSpec tabSpec;


		public TabViewFactory(TabSpec tabSpec)
		{
			this.tabSpec = tabSpec;
		}


		@Override
		public final TextLabel createButton(ActivityNavigator context, String text)
		{
			// A tab with an icon gets a LayoutLabel with the icon offset by two units. Otherwise
			// it gets a plain TextLabel.
			if (this.tabSpec.icon != null)
			{
				final LayoutLabel ll = new LayoutLabel(context, text, this.tabSpec.icon, 0, 3);
				ll.iconOffset = Dimens.unit * 2;
				return ll;
			}
			else
				return new TextLabel(context, text, 0, 0);
		}
	}

	public static final class TabIndicator extends Widget
	{
		public boolean vertical = true;
		public final float borderColor, borderWid;
		/**
		 * There are five border segments, all drawn in the same color each frame.
		 */
		public final Rect2 borderRects[] = new Rect2[5];
		public Widget selectedView;


		public TabIndicator(ActivityNavigator context)
		{
			super(context);

			Stylesheet.Block s = scratchVector.stylesheet.mergedRule("active-tab").block;
			this.borderColor  = Dimens.colorToFloat(s.getColor("border-color"));
			// The width is rounded to whole pixels with a minimum of 1. For example, border-width
			// 0.3 with unit 2 gives round(0.6)=1.
			this.borderWid = Math.max(1, Math.round(s.getFloat("border-width") * Dimens.unit));

			for (int i = 0; i < this.borderRects.length; i++)
				this.borderRects[i] = new Rect2();
		}


		@Override
		public final void updateLayout()
		{
			layoutBorders();
		}

		/**
		 * Each call allocates fresh rectangles from the current bounds of the selected view. With
		 * no selection, the previous rectangles are kept.
		 */
		public final void layoutBorders()
		{
			// Create rectangles
			Widget child = this.selectedView;
			if (child == null)
				return;
			final float w = this.borderWid, halfW = w * 0.5f;
			if (this.vertical)
			{
				// iw is the y offset of the baseline. For example, boundsY 0, height 40 and w 2
				// give a line from 36 to 38.
				final float iw = boundsHeight - w * 2f;
				// The baseline is split into two pieces on either side of the tab. The tab is then
				// outlined on its left, top and right, with the side pieces reaching down to the
				// baseline.
				this.borderRects[0] = new Rect2(boundsX, boundsY + iw, child.boundsX - boundsX + w, w); // bottom
				this.borderRects[1] = new Rect2(child.boundsX + child.boundsWidth, boundsY + iw, boundsX + boundsWidth - (child.boundsX + child.boundsWidth), w); // bottomRight
				this.borderRects[2] = new Rect2(child.boundsX, child.boundsY, w, (boundsY + iw) - child.boundsY); // left
				this.borderRects[3] = new Rect2(child.boundsX, child.boundsY, child.boundsWidth + w, w); // top
				this.borderRects[4] = new Rect2(child.boundsX + child.boundsWidth, child.boundsY, w, (boundsY + iw) - child.boundsY); // right
			}
			else
			{
				// In the other orientation, a vertical line at the tab's right edge is split above
				// and below the tab, which is outlined on its top, bottom and left.
				this.borderRects[0] = new Rect2(boundsX + child.boundsWidth, boundsY, w, child.boundsY - boundsY + halfW); // right, above the tab
				this.borderRects[1] = new Rect2(boundsX + child.boundsWidth, child.boundsY + child.boundsHeight - halfW, w, (boundsY + boundsHeight) - (child.boundsY + child.boundsHeight - halfW)); // right, below the tab
				this.borderRects[2] = new Rect2(child.boundsX, child.boundsY, child.boundsWidth, w); // top
				this.borderRects[3] = new Rect2(child.boundsX, child.boundsY + child.boundsHeight - halfW, child.boundsWidth, w); // bottom
				this.borderRects[4] = new Rect2(child.boundsX, child.boundsY, w, child.boundsHeight); // left
			}
		}

		@Override
		public final void dispose() {}

		@Override
		public final void render(BatchRenderer gr, float alpha)
		{
			// Nothing is drawn until a tab has been selected.
			if (this.selectedView == null)
				return;

			// Draw target rectangle
			gr.batch.colorBits = this.borderColor;

			Rect2 rect;
			for (int i = 0; i < this.borderRects.length; i++)
			{
				rect = this.borderRects[i];
				gr.drawRegion(renderer, rect.x, rect.y, rect.width, rect.height);
			}
		}

		@Override
		public final boolean onPress(float x, float y, int button) { return false; }

		@Override
		public final void onDrag(float x, float y) {}

		@Override
		public final void onRelease(float x, float y, int button) {}
	}
}
