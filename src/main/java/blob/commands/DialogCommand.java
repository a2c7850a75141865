package blob.commands;

import android.content.Intent;

import blob.dialog.DialogFactory;

/**
 * Opens a system file picker from the launcher's activity, to be run on the main thread. The
 * picked file comes back to AppController.handleActivityResult under the request code of the
 * kind. Kind 4 is the settings archive (.msz) picker, request 1337, whose file is unpacked as a
 * settings bundle, theme, preset or backup.
 */
public final class DialogCommand implements Runnable {
    public final int kind;
    public final DialogFactory factory;

    public DialogCommand(int kind, DialogFactory factory) {
        this.kind = kind;
        this.factory = factory;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The archive extension has no registered mime type, so any file may be picked;
                // the importer checks it.
                intent.setType("*/*");
                factory.activity.startActivityForResult(Intent.createChooser(intent, "Select settings archive"), 1337);
                break;
            }
            default:
                throw new IllegalStateException("Unknown dialog command " + kind);
        }
    }
}
