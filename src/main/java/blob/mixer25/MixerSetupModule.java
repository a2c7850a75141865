/*
 * Mixer setup screen whose form is built from the document's preferences container. The panel is
 * created once and reused across onEnter calls. onExit disposes it, so the next entry rebuilds it
 * from the current preferences.
 */
package blob.mixer25;

import blob.uihints.AndroidMeterView;
import blob.screen.ActivityNavigator;
import blob.form.FormGroupList;

public class MixerSetupModule extends blob.config.Config2 {
	
	public MixerSetupPanel setupPanel;
	
	public MixerSetupModule(AndroidMeterView view) {
		super(view, 75);
	}
	
	@Override
	public void onEnter() {
		app.setTitle("Mixer Setup");
		app.setSubtitle("General");
		if (setupPanel == null) {
			final FormGroupList list = createSetup();
			setupPanel = new MixerSetupPanel(app, list);
		}
		app.setContent(setupPanel);
	}
	
	@Override
	public final void onExit() {
		final MixerSetupPanel panel = setupPanel;
		if (panel != null) {
			panel.dispose();
			setupPanel = null;
		}
	}
	
	public FormGroupList createSetup() {
		final blob.zr.ItemList preferences = mixer.document.getTypedContainer(blob.mixsession.SettingKeys.preferencesKey);
		// A missing preferences container gives an empty form instead of failing.
		if (preferences == null) {
			return new FormGroupList();
		} else {
			return blob.form.FormGroup.fromSpecs(preferences.getItems());
		}
	}
	
	public static final class MixerSetupPanel extends blob.content.ContentLayout {

		public final blob.prefs.PanelLayout group;
		
		public MixerSetupPanel(ActivityNavigator navigator, FormGroupList spec) {
			super(navigator);
			final blob.mixer28.AbstractMixerScreen host = navigator.app.context;
			// The setup tabs are set every time a panel is constructed, before the options view is
			// created.
			this.layout.setTabs(host.engine.getMeterSpecs());
			// Built after the tabs are set, as the comment above requires.
			group = new blob.prefs.PanelLayout(navigator, spec);
			addChild(group);
		}

		@Override
		public final void arrange(float left, float top, float width, float height) {
			group.setBounds(left, top, width, height);
		}
		
	}
	
}
