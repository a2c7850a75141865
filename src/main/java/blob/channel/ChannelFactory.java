package blob.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Builds the notification channel of the connection service, under the id that
 * blob.notify.ChannelLookup looks up.
 */
public final class ChannelFactory {
	public static NotificationChannel create() {
		// The same id, name and importance as the older service version's channel.
		return new NotificationChannel("MSNotifications", "Mixing Station", NotificationManager.IMPORTANCE_DEFAULT);
	}
}
