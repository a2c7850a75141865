package blob.session;

import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;

/**
 * Back on the main menu: asks first, and only the ok button leaves it, which closes the window
 * since no screen lies below it.
 */
public final class SessionStarter {
    public final ActivityNavigator navigator;

    public SessionStarter(ActivityNavigator navigator) {
        this.navigator = navigator;
    }

    public void start() {
        MessageDialog dialog = new MessageDialog(navigator, "Close the app?");
        dialog.setTitle("Exit");
        dialog.setOkButton("Exit", value -> navigator.reload());
        dialog.setCancelButton("Cancel", null);
        dialog.removeFromParent();
    }
}
