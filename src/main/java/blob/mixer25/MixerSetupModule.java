package blob.mixer25;

import blob.uihints.AndroidMeterView;
import blob.screen.ActivityNavigator;
import blob.setup.SetupSpec;

public class MixerSetupModule extends blob.config.Config2 {
	
	public MixerSetupPanel setupPanel;
	
	public MixerSetupModule(AndroidMeterView view) {
		super(view, 75);
	}
	
	@Override
	public void onEnter() {
		app.setTitle("Mixer Setup");
		app.setSubtitle("General");
		// The panel is built from the mixer config on first entry. onExit clears it, so the next
		// entry reads the config again.
		if (setupPanel == null) {
			final SetupSpec list = createSetup();
			setupPanel = new MixerSetupPanel(app, list);
		}
		app.setContent(setupPanel);
	}
	
	@Override
	public final void onExit() {
		final blob.views.View panel = setupPanel;
		if (panel != null) {
			panel.release();
			setupPanel = null;
		}
	}
	
	public SetupSpec createSetup() {
		final blob.config.ConfigEntry preferences = mixer.config.find(blob.device.ConfigKeys.preferencesKey);
		if (preferences == null) {
			// If the mixer has no preferences entry, the setup spec is empty.
			return new SetupSpec();
		} else {
			return blob.setup.SetupSpecs.fromSpecs(preferences.getItems());
		}
	}
	
	public static final class MixerSetupPanel extends blob.forms.SetupPanel {

		public final blob.setupui.SetupOptionsView group;
		
		public MixerSetupPanel(ActivityNavigator navigator, SetupSpec spec) {
			super(navigator);
			final blob.mixer28.AbstractMixerScreen host = (blob.mixer28.AbstractMixerScreen) navigator.app.context;
			// This runs every time a panel is constructed, before the options view is created.
			MixerSetupModule.attachScreen(host.engine.setupOptions());
			group = new blob.setupui.SetupOptionsView(navigator, spec);
			addChild(group);
		}

		@Override
		public final void layoutContent(float left, float top, float width, float height) {
			group.setBounds(left, top, width, height);
		}
		
	}
	
}
