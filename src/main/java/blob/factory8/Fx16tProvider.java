/*
 * Model with a fixed category string that builds a DynamicsPanel view; EffectFactory returns it
 * for compressor model code 4.
 */
package blob.factory8;

import blob.dynamicspanel.DynamicsPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Fx16tProvider extends ListenableModel {
	public Fx16tProvider(String category) {
		super(category);
	}

	@Override public final Widget createView(ActivityNavigator context) {
		return new DynamicsPanel(context);
	}
}
