package blob.compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Puts a service into the foreground; from API 34 on the type is required and needs its
 * FOREGROUND_SERVICE_CONNECTED_DEVICE permission.
 */
public final class ForegroundServiceApi34 {
    public static void start(Service service, Notification notification) {
        service.startForeground(133758, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }
}
