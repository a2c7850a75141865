/*
 * Puts the given service in the foreground with the supplied notification, a fixed notification id
 * and the connected device foreground service type.
 */
package blob.notify;

import android.app.Notification;
import android.content.pm.ServiceInfo;

import org.dranevik.mixingstation.core.service.MsAndroidNativeService;

public final class ForegroundNotifier {

    public static void startForegroundNotification(MsAndroidNativeService service,
                                                   Notification notification) {
        service.startForeground(133758, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }
}
