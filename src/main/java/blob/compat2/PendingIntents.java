/*
 * Chooses PendingIntent flags by platform level: FLAG_MUTABLE from Android 12 (S) on, otherwise
 * zero.
 */
package blob.compat2;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntents {

    public static final int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
}
