package blob.mixer25;

import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;

public final class PeqModule extends ProcessorModule {
	
	public PeqModule(AndroidMeterView view, int index, int selected) {
		super(view, index, selected);
	}

	@Override
	public final void buildMenu(MenuEntry menu) {
		blob.menu3.MenuOptions.addDefaultItems(menu);
		addResize(menu);
		super.buildMenu(menu);
	}

	@Override
	public final String getTitle() {
		return "PEQ";
	}

	@Override
	public final blob.panels.ProcessorPanel createModel() {
		return ((blob.mixer28.AbstractMixerScreen) context).engine.createPeqPanel(app);
	}

	@Override
	public final int getChannelType() {
		return 16;
	}

	@Override
	public final boolean onAction(int id, blob.ui3.Widget source) {
		// Action 17 runs the panel's pending action. The cast requires createPeqPanel to return a
		// PeqPanel.
		if (id == 17) {
			((blob.peq.PeqPanel) model).runPendingAction();
			return true;
		} else {
			return super.onAction(id, source);
		}
	}
	
}
