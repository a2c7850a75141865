package blob.compat2;

import android.os.Build;

public final class PendingIntents {

    /**
     * SDK 31 and above get bit 0x02000000, and earlier releases get 0.
     */
    public static final int pendingIntentFlags = Build.VERSION.SDK_INT >= 31 ? 33554432 : 0;
}
