/*
 * Fader source used when the effect mode is nonzero; its view is a BandListPanel built with a new
 * MultiFactory(3).
 */
package blob.processor;

import blob.equalizer2.BandListPanel;
import blob.bandeditor.ListenableModel;
import blob.netheader.MultiFactory;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class PassSource extends ListenableModel
{
	public PassSource(String label) {
		super(label);
	}

	@Override
	public final Widget createView(ActivityNavigator context) {
		return new BandListPanel(context, new MultiFactory(3));
	}
}
