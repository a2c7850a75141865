/*
 * Model with a fixed category string that builds a ModePanel view; EffectFactory returns it for
 * compressor model code 5.
 */
package blob.factory8;

import blob.dynamicspanel.ModePanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Fx16vuProvider extends ListenableModel {
	public Fx16vuProvider(String category) {
		super(category);
	}

	@Override public final Widget createView(ActivityNavigator context) {
		return new ModePanel(context);
	}
}
