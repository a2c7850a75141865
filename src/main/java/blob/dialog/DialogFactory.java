package blob.dialog;

import blob.dialogs.InputDialogBuilder;
import blob.launcher.BaseLauncherActivity;
import blob.popup.StorageLocationPopup;

/**
 * Makes the Android text prompts of the launcher's activity. The callers name the one factory
 * method create, createInput or createInputDialog; all three give a prompt that is not yet shown.
 */
public final class DialogFactory {
    public final BaseLauncherActivity<?, ?, ?, ?> activity;
    /**
     * Deletes the temp file of the running export (request 1080) once its result comes back.
     */
    public StorageLocationPopup.TempFileCleaner cleaner;
    /**
     * Set when the export result came back before a cleaner was handed in.
     */
    public boolean cleanupPending;

    public DialogFactory(BaseLauncherActivity<?, ?, ?, ?> activity) {
        this.activity = activity;
    }

    /**
     * A prompt with the given title, starting text, message (may be null) and Ok button label.
     */
    public InputDialogBuilder create(String title, String text, String message, String okLabel) {
        return new InputDialogBuilder(activity, title, text, message, okLabel);
    }

    public InputDialogBuilder createInput(String title, String text, String message, String okLabel) {
        return create(title, text, message, okLabel);
    }

    public InputDialogBuilder createInputDialog(String title, String text, String message, String okLabel) {
        return create(title, text, message, okLabel);
    }
}
