package blob.connectpages;

import blob.listeners.EnableListener;
import blob.mainmenu.MainMenuScreen;

/**
 * Listens to a connection profile dialog of the main menu. When the dialog closes, after it has
 * written its values into the profile, the menu's profile list is built again, so an edited name
 * or a deleted profile shows at once.
 */
public final class ProfileDialogListener implements EnableListener {
    public final int kind;
    public final Object target;

    public ProfileDialogListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onEnable(boolean enabled) {
        if (!enabled) {
            ((MainMenuScreen) this.target).refreshConnectionList();
        }
    }
}
