/*
 * Gate source used when gated smoothing is 0; it keeps a label and holder and builds an
 * ExtendedMixerPanel on that holder for each view.
 */
package blob.processor;

import blob.d5.Holder;
import blob.mixerpanel.ExtendedMixerPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ValueSource extends ListenableModel
{
	final Holder holder;

	public ValueSource(String label, Holder holder) {
		super(null, label);
		this.holder = holder;
	}

	@Override
	public final Widget createView(ActivityNavigator context) {
		return new ExtendedMixerPanel(context, holder);
	}
}
