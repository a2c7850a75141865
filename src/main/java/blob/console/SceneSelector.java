/*
 * Fader model whose createView builds a fresh GeqPanel backed by a new ModuleFactory(8) on every
 * call; the name goes straight to ListenableModel.
 */
package blob.console;

import blob.equalizer2.GeqPanel;
import blob.mixer.ModuleFactory;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class SceneSelector extends ListenableModel {
	@Override
	public final Widget createView(ActivityNavigator navigator) {
		GeqPanel panel = new GeqPanel(navigator, new ModuleFactory(8));
		return panel;
	}

	public SceneSelector(String name) {
		super(name);
	}
}
