package blob.connectpages;

import blob.devson.DevsonException;
import blob.listeners.IntListener;
import blob.mainmenu.MainMenuScreen;

/**
 * The two buttons of a connection profile dialog. The button's index (0 save or offline, 1 save
 * and connect) goes with the profile to the dialog's save listener, after the dialog has written
 * its editor values and name into the profile and closed. When the editor's check fails (no access
 * mode chosen) the dialog stays open, and its access mode selector shows why.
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
        try {
            dialog.editorPanel.saveSettings();
        } catch (DevsonException e) {
            dialog.editorPanel.accessModeSelector.onValueChanged(Boolean.FALSE, dialog);
            return;
        }
        dialog.setPanelActive(false);
        dialog.dismiss();
        dialog.saveListener.onItemValue(index, dialog.profileSettings);
    }
}
