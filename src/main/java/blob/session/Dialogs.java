package blob.session;

import blob.notify.MixService;
import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;
import blob.xa0.EventPoster;

import java.io.IOException;

/**
 * The notices and confirmations that screens show for common refusals and for saving.
 */
public final class Dialogs {
    public static void showProOnly() {
        EventPoster.post(1, "Only available in the Pro version");
    }

    public static void showProLocked() {
        EventPoster.post(1, "Needs a Pro license");
    }

    public static void showLocked() {
        EventPoster.post(1, "This item is locked");
    }

    public static void showNotConnected() {
        EventPoster.post(1, "Not connected to a mixer");
    }

    /**
     * Asks first; only the ok button disconnects from the mixer.
     */
    public static void confirmDisconnect(ActivityNavigator navigator, MixService service) {
        MessageDialog dialog = new MessageDialog(navigator, "Disconnect from the mixer?");
        dialog.setTitle("Disconnect");
        dialog.setOkButton("Disconnect", value -> service.mixerConnection.disconnect());
        dialog.setCancelButton("Cancel", null);
        dialog.removeFromParent();
    }

    /**
     * Saves the given scope of the session (every scope when negative). A failure is shown to the
     * user and then thrown on.
     */
    public static void autosaveOrReport(ActivityNavigator navigator, MixService service, int scope) throws IOException {
        try {
            service.autosave(scope);
        } catch (IOException e) {
            EventPoster.post(0, "Could not save settings: " + e.getMessage());
            throw e;
        }
    }

    public static void persist(ActivityNavigator navigator, MixService service, int scope) throws IOException {
        autosaveOrReport(navigator, service, scope);
    }
}
