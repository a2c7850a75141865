/*
 * Base for the settings screens; it loads and saves both the mixer session settings and the user
 * app settings. onEnter fetches both settings objects and their editable nodes. saveSettings
 * copies the app node back only when it differs and then writes its file, and it always applies
 * and writes the mixer settings. Save errors are shown as a message and are not thrown.
 */
package blob.settings;

import java.io.IOException;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

import blob.devson.DevsonObject;
import blob.exception.ValidationException;
import blob.uihints.AndroidMeterView;
import blob.settings7.SettingsException;
import blob.settings7.SettingsHost;
import blob.config.Config2;
import blob.xa0.EventPoster;

public class SettingsScreen extends Config2 {
    public DevsonObject mixerNode, appNode;
    public MixerSessionSettings mixerSettings;
    public AppSettings appSettings;

    public SettingsScreen(AndroidMeterView mv, int id) {
        super(mv, id);
    }

    @Override
    public void onEnter() {
        navigator.setSubtitle("App Setup");

        // Subclasses must call this before saving, because saveSettings and applyAppNode use these
        // fields.
        mixerSettings = service.mixerSettings;
        mixerNode = mixerSettings.getSettings();

        appSettings = service.globalSettings.userAppSettings;
        appNode = appSettings.getSettings();
    }

    public final void applyAppNode() {
        try {
            SettingsHost settings = appSettings;
            DevsonObject node = appNode;

            boolean changed = false;
            // The app settings are applied and written only when the edited node differs from the
            // stored one; an unchanged node causes no file write.
            if (!settings.getSettings().equals(node)) {
                settings.applySettings(node, false);
                changed = true;
            }

            if (changed) {
                service.globalSettings.saveSettingsFile();
            }
        } catch (IOException | SettingsException | ValidationException e) {
            EventPoster.post(0, "Could not save settings: " + e.getMessage());
        }
    }

    public void saveSettings() {
        // Nothing is saved until onEnter has loaded mixerSettings. The app node is saved first,
        // and a failure there does not stop the mixer save.
        if (mixerSettings != null) {
            applyAppNode();

            try {
                mixerSettings.applySettings(mixerNode, false);
                mixerSettings.saveSettingsFile();
            } catch (IOException | ValidationException e) {
                EventPoster.post(0, "Could not save settings: " + e.getMessage());
            }
        }
    }

    /**
     * Any int change triggers a full save of both the app and the mixer settings.
     */
    public void onIntChanged(int event) {
        saveSettings();
    }
}
