/*
 * Fader source used when the effect mode is 0; its view is a GeqPanel built with a new
 * MultiFactory(3).
 */
package blob.processor;

import blob.equalizer2.GeqPanel;
import blob.bandeditor.ListenableModel;
import blob.netheader.MultiFactory;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ZeroSource extends ListenableModel
{
	public ZeroSource(String label) {
		super(label);
	}

	@Override
	public final Widget createView(ActivityNavigator context) {
		return new GeqPanel(context, new MultiFactory(3));
	}
}
