/*
 * Main mixer screen. onEnter sets the title, creates the controller from the engine and listens to
 * the layer manager's active layer. It then builds a layout panel and a LayerSelection, and may
 * queue the setup wizard. onExit removes those listeners and releases the panel. onComplete saves
 * the global settings and rebuilds the layout after the wizard. Actions, and the menu when targets
 * have unassigned entries, go to the controller, so both need onEnter to have run.
 */
package blob.mixer25;

import blob.layer3.LayerManager;
import blob.menu3.MenuEntry;
import blob.customization.LayoutPanel;
import blob.wizard.SetupWizard;
import blob.tracking.LayerSelection;

import java.io.IOException;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

public final class MixerModule extends LayerScreen implements blob.popup.WizardPopup.WizardCompletionListener<SetupWizard.WizardState> {
	
	public MixerModule(blob.uihints.AndroidMeterView view, int index) {
		super(view, index);
	}

	public blob.filelibrary.FileLibrary mixerController;
	public LayoutPanel mixerPanel;

	@Override
	public final void onComplete(SetupWizard.WizardState state) {
		final LayoutPanel panel = this.mixerPanel;
		// Nothing is rebuilt when no panel is showing, as after onExit.
		if (panel == null) return;
		panel.release();
		try {
			// A failed save is only printed, and the layout is rebuilt anyway.
			stripModel.globalSettings.saveSettingsFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		final LayoutPanel layout = this.mixerPanel = createLayout();
		app.setContent(layout);
	}

	@Override
	public final void buildMenu(MenuEntry topMenu) {
		// Without unassigned targets, a fixed four-item menu is shown instead of the controller's.
		if (!stripModel.currentSession.mixerState.targets.hasUnassigned()) {
			topMenu.addItem("Layers", 27, 0, "layers");
			topMenu.addItem("Mix Presets", 58, 0, "preset");
			topMenu.addItem("App", 5, 0, "gear");
			topMenu.addItem("Disconnect", 36, 0, "disconnect");
			return;
		}
		((blob.filelibrary.MixerMenu) mixerController).buildMenu(topMenu);
	}
	
	@Override
	public final void onEnter() {
		app.setTitle("Mixer");
		mixerController = context.engine.createAnalyzer(app);
		final blob.notify.MixService srv = this.stripModel;
		final blob.pref.ValueHolder dispatcher = (this.mixer = stripModel.layerManager).activeLayer;
		dispatcher.addListener(this);
		// Applies the current active layer right away instead of waiting for a change.
		onValueChanged((Integer) dispatcher.value, this);
		final blob.mixsession.MixerBase<?> mix = this.session;
		mix.engine.getStore().setSelection(1);
		final LayoutPanel panel = mixerPanel = createLayout();
		app.setContent(panel);
		final LayerManager layers = this.mixer;
		(listener = new LayerSelection(mix, layers)).addListener(selection);
		listener.select(null);
		final AppSettings settings = srv.globalSettings.userAppSettings;
		// The wizard is queued only if it has not run yet and the layout matches.
		if (settings.getDidRunSetupWizard() || !this.mixer.isLayoutMatching()) {
			return;
		}
		// Posted to the main thread instead of running inside onEnter.
		new blob.timing2.BlockingTask(new blob.action.DispatchTask(5, this, settings)).postToMainThread();
	}
	
	@Override
	public final void onExit() {
		final LayerSelection listener = this.listener;
		if (listener != null) listener.removeListener(selection);
		session.engine.getStore().setGroups(1);
		final LayoutPanel panel = this.mixerPanel;
		if (panel != null) {
			panel.release();
			this.mixerPanel = null;
		}
		final LayerManager layers = this.mixer;
		if (layers != null) {
			layers.activeLayer.removeListener(this);
			this.mixer.selectionValue.removeListener(this.listener);
		}
	}
	
	public final LayoutPanel createLayout() {
		final blob.notify.MixService stripModel = this.stripModel;
		// A custom layout with behavior 1 is used first. Otherwise a default is made: variant 1
		// when mixer storage is valid and bus faders are on, else 0.
		CustomLayout layout = stripModel.customLayouts.findLayoutByBehavior(1);
		if (layout == null) {
			final blob.gainmix.ViewModelWrapper editable = new blob.gainmix.ViewModelWrapper(stripModel.customLayouts);
			final boolean hasbusfader = stripModel.mixerSettings.storage.valid && stripModel.globalSettings.busFader;
			layout = editable.createLayout(hasbusfader ? 1 : 0);
		}
		return new LayoutPanel(app, layout);
	}
	
	@Override
	public final boolean onAction(int id, blob.ui3.Widget source) {
		return mixerController.handleEvent(id, source);
	}
	
}
