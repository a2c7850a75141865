/*
 * Sets a fixed description text on the given notification channel.
 */
package blob.notify;

import android.app.NotificationChannel;

public final class ChannelDescriber {

    public static void describeChannel(NotificationChannel channel) {
        channel.setDescription("Notification related to the Mixing Station");
    }
}
