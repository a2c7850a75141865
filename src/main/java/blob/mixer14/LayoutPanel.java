/*
 * Keeps every added widget in allWidgets and rebuilds its scrolling layout for two modes: compact
 * puts visible widgets in a horizontal scroll pane with an expanding layout, and expanded puts
 * them in a vertical scroll pane with a column. Either layout method must run before
 * refreshLayout, which needs both layout and container to be set.
 */
package blob.mixer14;

import blob.f0.Dimens;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.screen.ActivityNavigator;
import blob.scroll.HorizontalScrollPane;
import blob.scroll.ScrollPane;
import blob.scroll.VerticalScrollPane;
import blob.ui.ModeView;
import blob.ui3.Widget;

import java.util.ArrayList;

public class LayoutPanel extends ModeView {
	public FlowLayout2 layout;
	public ScrollPane container;
	public final ArrayList allWidgets = new ArrayList<>();

	public LayoutPanel(ActivityNavigator context) {
		super(context);
	}

	public final void addWidget(Widget child) {
		allWidgets.add(child);
		// Before any mode is chosen, the widget is only recorded; refreshChildren adds it later.
		if (layout != null) {
			container.addChild(child);
			layout.addChild(child);
		}
	}

	@Override
	public final void layoutCompact() {
		children.clear();

		container = new HorizontalScrollPane(context);
		layout = new ExpandLayout(Dimens.gap, 0);
		layout.alignment = 1;

		position.x = -1;
		position.y = Dimens.topInset;

		refreshChildren();
	}

	@Override
	public final void layoutExpanded() {
		children.clear();

		container = new VerticalScrollPane(context);
		layout = new ColumnLayout(Dimens.gap, 0);
		layout.alignment = 1;

		position.x = Dimens.leftInset;
		position.y = -1;

		refreshChildren();
	}

	@Override
	public final void refreshLayout() {
		layout.asLayout();
		// The column gets unbounded height and the flow gets unbounded width along the scrolling
		// axis, while the scroll pane itself keeps the panel's bounds.
		if (layout instanceof ColumnLayout) {
			layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, Integer.MAX_VALUE);
		} else {
			layout.setBounds(this.boundsX, this.boundsY, Integer.MAX_VALUE, this.boundsHeight);
		}

		container.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}

	public final void refreshChildren() {
		for(Object w : allWidgets) {
			Widget wg = (Widget) w;
			if (wg.isVisible()) {
				container.addChild(wg);
				layout.addChild(wg);
			}
		}
		addChild(container);
	}
}
