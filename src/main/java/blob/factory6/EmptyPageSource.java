/*
 * Page model that passes its name to ListenableModel and builds a MixerOutputProcessor as its
 * view.
 */
package blob.factory6;

import blob.effect.MixerOutputProcessor;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EmptyPageSource extends ListenableModel {
	@Override
	public Widget createView(ActivityNavigator context) {
		return new MixerOutputProcessor(context);
	}

	public EmptyPageSource(String name) {
		super(name);
	}
}
