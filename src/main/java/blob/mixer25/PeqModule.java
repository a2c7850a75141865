/*
 * PEQ editor whose model comes from the host engine's createRouter. Its menu has a reset entry
 * first, then resize, then the base entries. Action 17 is handled here; other ids go to the base
 * class.
 */
package blob.mixer25;

import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;

public final class PeqModule extends ProcessorModule {
	
	public PeqModule(AndroidMeterView view, int index, int selected) {
		super(view, index, selected);
	}

	@Override
	public final void buildMenu(MenuEntry menu) {
		blob.menu3.MenuItems.addResetEntry(menu);
		addResize(menu);
		super.buildMenu(menu);
	}

	@Override
	public final String getTitle() {
		return "PEQ";
	}

	@Override
	public final blob.effects10.EffectBase createModel() {
		return ((blob.mixer28.AbstractMixerScreen) context).engine.createRouter(app);
	}

	@Override
	public final int getChannelType() {
		return 16;
	}

	@Override
	public final boolean onAction(int id, blob.ui3.Widget source) {
		// Action 17 runs the panel's pending action. The cast requires createRouter to return a
		// BasePanel, as it does.
		if (id == 17) {
			((blob.eqpanel2.BasePanel) model).runPendingAction();
			return true;
		} else {
			return super.onAction(id, source);
		}
	}
	
}
