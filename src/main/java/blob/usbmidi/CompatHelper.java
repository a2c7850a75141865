/*
 * Two static wrappers around platform calls: one sets the storage-not-low job constraint, and the
 * other registers a receiver with RECEIVER_NOT_EXPORTED so that other apps' broadcasts cannot
 * reach it.
 */
package blob.usbmidi;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.IntentFilter;

public final class CompatHelper
{
    public static void applyStorageNotLow(JobInfo.Builder jobInfoBuilder, boolean requiresStorageNotLow) {
        jobInfoBuilder.setRequiresStorageNotLow(requiresStorageNotLow);
    }

    public static void registerUsbReceiver(Context context, PermissionReceiver receiver, IntentFilter intents)
    {
        context.registerReceiver(receiver, intents, Context.RECEIVER_NOT_EXPORTED);
    }
}
