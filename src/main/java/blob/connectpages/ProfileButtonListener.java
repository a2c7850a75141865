package blob.connectpages;

import blob.listeners.IntListener;
import blob.mainmenu.MainMenuScreen;

/**
 * The two buttons of a connection profile dialog. The button's index (0 save or offline, 1 save
 * and connect) goes with the profile to the dialog's save listener, after the dialog has written
 * its editor values and name into the profile and closed.
 */
public final class ProfileButtonListener implements IntListener {
    public final int kind;
    public final Object target;

    public ProfileButtonListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onIntChanged(int index) {
        MainMenuScreen.ConnectionProfileDialog dialog = (MainMenuScreen.ConnectionProfileDialog) this.target;
        dialog.setPanelActive(false);
        dialog.dismiss();
        dialog.saveListener.onItemValue(index, dialog.profileSettings);
    }
}
