package blob.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.FileProvider;

import blob.dialogs.InputDialogBuilder;
import blob.launcher.BaseLauncherActivity;
import blob.listeners.IntListener;
import blob.popup.StorageLocationPopup;

import java.io.File;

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

    /**
     * Shows a message dialog with a Continue and a Close button. Each button hands its
     * DialogInterface button code to its listener; onDismiss hears the dialog closing, whichever
     * way it closes.
     */
    public void show(String message, final IntListener onContinue, final IntListener onClose, final IntListener onDismiss) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onContinue.onIntChanged(which);
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClose.onIntChanged(which);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onDismiss.onIntChanged(0);
                    }
                })
                .show();
    }

    /**
     * Shares a finished export file through the system share sheet. The result comes back as
     * request 1080, where the cleaner deletes the file.
     */
    public void exportFile(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(intent, "Export"), 1080);
    }
}
