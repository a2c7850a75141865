/*
 * The editor view is made once per entry. onEnter creates the model and a BypassView around it
 * only when no view exists, processes the selected channel and sets fullscreen from the processing
 * size setting for getProcessingMode. addResize binds a menu entry to that setting and keeps one
 * listener that pushes changes to the view. onExit releases and drops the view, so the next entry
 * makes a new model.
 */
package blob.mixer25;

import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.global.ProcessingSizeSettings;

/**
 * Full screen editor of a single processor of the selected channel.
 * @param <T> panel class created by {@link #createModel()}
 */
public abstract class ProcessorModule<T extends blob.effects10.EffectBase> extends ChannelModuleBase {

	public T model;
	public blob.menu3.MenuItems.FullscreenSetting resizeSettings;
	public blob.effects10.BypassView controller;

	public ProcessorModule(AndroidMeterView view, int index, int selected) {
		super(view, index);
		this.selectedIndex = selected;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		app.setSubtitle(getTitle());
		final blob.effects10.BypassView controller = this.controller;
		final blob.notify.MixService stripModel = this.stripModel;
		if (controller == null) {
			model = createModel();
			this.controller = new blob.effects10.BypassView(app, model, stripModel);
		} try {
			this.controller.process(selectedChannel, mixer);
		} catch (blob.exception.FeatureNotSupportedException e) {
			// On an unsupported channel the content is not replaced.
			return;
		}
		final AppSettings appSettings = stripModel.globalSettings.userAppSettings;
		// The setting for this editor's mode decides whether the view starts fullscreen.
		this.controller.setActive(appSettings.getProcessingSize().isFullscreen(getProcessingMode()));
		app.setContent(this.controller);
	}

	@Override
	public final void onExit() {
		final blob.effects10.BypassView controller = this.controller;
		if (controller != null) {
			controller.release();
			this.controller = null;
		}
		super.onExit();
	}

	@Override
	public final void clearHighlight() {
		super.clearHighlight();
		final blob.effects10.BypassView controller = this.controller;
		// Unlike onExit, the view stays referenced here, so a later onEnter reuses it.
		if (controller != null) controller.release();
	}

	/**
	 * @return processing size mode whose resize setting applies to this editor
	 */
	public int getProcessingMode() {
		return 1;
	}

	public abstract T createModel();

	public abstract String getTitle();

	public final blob.binding7.Callback settingsListener = new blob.binding7.Callback() {
		@Override
		public final void onValueChanged(Object value, Object source) {
			final Boolean t = (Boolean) value;
			// The value is cast to Boolean, so the setting must report one.
			ProcessorModule.this.controller.setActive(t);
		}
	};

	public final void addResize(MenuEntry screen) {
		final blob.pref.ValueHolder settings = resizeSettings;
		final blob.binding7.Callback listener = settingsListener;
		// The listener is detached from the previous setting, so repeated menu builds keep a
		// single subscription.
		if (settings != null) settings.removeListener(listener);
		
		final int mode = getProcessingMode();
		final MenuEntry sub = screen.addItem("Resize", 39, 0, "resize");
		final ProcessingSizeSettings processingSize = stripModel.globalSettings.userAppSettings.getProcessingSize();
		final blob.menu3.MenuItems.FullscreenSetting setting = new blob.menu3.MenuItems.FullscreenSetting(processingSize, mode);
		sub.binding = setting;
		resizeSettings = setting;
		setting.addListener(listener);
	}

}
