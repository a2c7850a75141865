package blob.compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Puts a service into the foreground with its type, which API 29 added.
 */
public final class ForegroundServiceApi29 {
    public static void start(Service service, Notification notification) {
        // The connected-device type must be one the service declares in the manifest.
        service.startForeground(133758, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }
}
