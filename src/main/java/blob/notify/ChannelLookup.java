/*
 * Looks up the notification channel with id MSNotifications from the given manager.
 */
package blob.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelLookup {

    public static NotificationChannel getMsChannel(NotificationManager manager) {
        return manager.getNotificationChannel("MSNotifications");
    }
}
