/*
 * Two helpers: one starts a notification builder for the service on channel MSNotifications, the
 * other sets a job's battery-not-low requirement.
 */
package blob.notify;

import android.app.Notification;
import android.app.job.JobInfo;

import org.dranevik.mixingstation.core.service.MsAndroidNativeService;

public final class NotificationBuilders {

    public static Notification.Builder createMsBuilder(MsAndroidNativeService service) {
        return new Notification.Builder(service, "MSNotifications");
    }

    public static void applyBatteryNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }
}
