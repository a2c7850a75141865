/*
 * Model that builds a SendProcessor view from its holder and passes a null category to the base;
 * EffectFactory returns it as the gate source for unit 0.
 */
package blob.factory8;

import blob.processors.SendProcessor;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class GateProvider extends ListenableModel {
	public GateProvider(Holder settings) {
		super(null);
		this.holder = settings;
	}

	@Override public final Widget createView(ActivityNavigator context) {
		return new SendProcessor(context, holder);
	}

	public final Holder holder;
}
