package blob.console;

import blob.handlers.ParamFactory;
import blob.equalizer2.BandListPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class SceneRenderer extends ListenableModel {
	@Override
	public final Widget createView(ActivityNavigator navigator) {
		// Builds a new BandListPanel on every call, backed by a ParamFactory.
		BandListPanel panel = new BandListPanel(navigator, new ParamFactory(7));
		return panel;
	}

	public SceneRenderer(String name) {
		super(name);
	}
}
