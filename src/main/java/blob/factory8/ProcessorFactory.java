/*
 * Extends the default effect factory with a de-esser view: a DeEsser effect gets a DeEsserEffect
 * panel, and every other effect falls through to the inherited createView.
 */
package blob.factory8;

import blob.binding.Effect;
import blob.deesser.DeEsser;
import blob.uz.DeEsserEffect;
import blob.fxpanel3.BaseMenuPanel;
import blob.screen.ActivityNavigator;

public class ProcessorFactory extends blob.effects13.DefaultEffectFactory {
	@Override
	public BaseMenuPanel createView(Effect<?> unit, ActivityNavigator context) {
		DeEsserEffect view = (unit instanceof DeEsser) ? new DeEsserEffect(context) : null;
		return (view != null) ? view : super.createView(unit, context);
	}
}
