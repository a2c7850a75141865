/*
 * When run, reads one static int field of the alarm-manager scheduler receiver into a local.
 */
package blob.scheduling2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class AlarmConstantReader implements Runnable {
   @Override
   public final void run() {
      int value = AlarmManagerSchedulerBroadcastReceiver.a_4;
   }
}
