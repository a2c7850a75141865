package androidx.work.impl.background.systemalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for androidx.work's RescheduleReceiver (Google's library is not served here): the
 * receiver component that the project enables while work is unfinished. Work runs in process, so
 * a broadcast has nothing to reschedule.
 */
public class RescheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
