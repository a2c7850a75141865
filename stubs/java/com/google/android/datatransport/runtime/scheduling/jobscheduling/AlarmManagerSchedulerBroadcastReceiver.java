package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the data transport runtime's AlarmManagerSchedulerBroadcastReceiver (Google's
 * library is not served here). This build sends no telemetry through the transport, so an alarm
 * has nothing to upload.
 */
public class AlarmManagerSchedulerBroadcastReceiver extends BroadcastReceiver {
    /** The receiver's constant that the project reads. */
    public static int a_4;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
