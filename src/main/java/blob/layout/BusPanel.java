/*
 * Adds a list view and makes it the root layout, alone in an expanding row. The mode 0 base class
 * then pads that root, sets it over a background and puts a title above it.
 */
package blob.layout;

import blob.layout4.ExpandLayout;
import blob.layout4.LayoutBox;
import blob.controls5.BaseListView;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;

public final class BusPanel extends BusPanelBase {
	
	public final BaseListView meter;
	
	public BusPanel(ActivityNavigator navigator) {
		super(navigator);
		meter = new BaseListView(context);
		addChild(meter);
	}
	
	@Override
	public final LayoutBox buildRoot() {
		ExpandLayout base = new ExpandLayout(Dimens.spacing, 0);
		
		base.add(meter);
		base.asLayout();
		return base;
	}
}
