/*
 * Source that carries a label and a holder, and builds a new MixerPanel on that holder for each
 * createView call.
 */
package blob.processor;

import blob.d5.Holder;
import blob.mixerpanel.MixerPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ChannelValueSource extends ListenableModel
{
	private final Holder holder;

	public ChannelValueSource(String label, Holder holder) {
		super(null, label);
		this.holder = holder;
	}

	@Override
	public final Widget createView(ActivityNavigator context) {
		return new MixerPanel(context, holder);
	}
}
