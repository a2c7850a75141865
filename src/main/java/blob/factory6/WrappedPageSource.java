/*
 * Page model with no name that keeps a Holder and, on each createView call, builds an
 * ExtendedMixerPanel from the context and that holder.
 */
package blob.factory6;

import blob.d5.Holder;
import blob.mixerpanel.ExtendedMixerPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class WrappedPageSource extends ListenableModel {
	public final Holder<String> holder;

	public WrappedPageSource(Holder<String> holder) {
		super(null);
		this.holder = holder;
	}

	@Override
	public Widget createView(ActivityNavigator context) {
		return new ExtendedMixerPanel(context, holder);
	}

}
