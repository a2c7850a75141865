package blob.compat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts services the way the running API level requires.
 */
public final class ContextHelper {
    /**
     * From API 26 on, a service started while the app may be in the background must be started as
     * a foreground service; below that, a plain start does.
     */
    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
