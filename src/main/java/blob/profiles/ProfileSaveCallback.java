package blob.profiles;

import blob.listeners.ItemValueListener;
import blob.mainmenu.MainMenuScreen;
import blob.xa0.EventPoster;

import java.io.IOException;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

/**
 * Save listener of an edited connection profile. The profile is already in the history, so the
 * settings file is written and the list rebuilt; button 1 (Save & Connect) then connects.
 */
public final class ProfileSaveCallback implements ItemValueListener<MixerConnectionSettings> {
    public final int kind;
    public final Object target;

    public ProfileSaveCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemValue(int position, MixerConnectionSettings settings) {
        MainMenuScreen screen = (MainMenuScreen) this.target;
        // A failed save is posted as a message, never thrown.
        try {
            screen.mixService.globalSettings.saveSettingsFile();
        } catch (IOException e) {
            EventPoster.post(0, "Could not save settings: " + e.getMessage());
        }
        screen.refreshConnectionList();
        if (position == 1) {
            screen.onItemValue(1, settings);
        }
    }
}
