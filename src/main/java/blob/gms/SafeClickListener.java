/*
 * A dialog click handler that runs a subclass action. It ignores ActivityNotFoundException and
 * dismisses the dialog whatever the outcome.
 */
package blob.gms;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.os.Build;

public abstract class SafeClickListener implements DialogInterface.OnClickListener {

    // A missing activity is ignored; the dialog is dismissed either way.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            performAction();
        } catch (ActivityNotFoundException e) {
            Build.FINGERPRINT.contains("generic");
        } finally {
            dialog.dismiss();
        }
    }

    /**
     * Other exceptions from this action still propagate, after the dialog has been dismissed.
     */
    public abstract void performAction();
}
