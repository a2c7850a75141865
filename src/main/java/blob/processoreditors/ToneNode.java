/*
 * Grid panel whose only customization is the rack-style strip that createHeader returns as its
 * header.
 */
package blob.processoreditors;

import blob.effects19.FxStrip;
import blob.effects19.RackStrip;
import blob.fxpanel3.GridPanel;
import blob.screen.ActivityNavigator;

public final class ToneNode extends GridPanel {
	@Override public final FxStrip createHeader() {
		return new RackStrip(context);
	}

	public ToneNode(ActivityNavigator navigator) {
		super(navigator);
	}
}
