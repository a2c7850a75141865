/*
 * Immutable value holding a notification, its id and a foreground service type, with equality over
 * all three.
 */
package blob.netheader;

import android.app.Notification;

public final class ForegroundInfo {
    public final Notification notification;
    public final int notificationId;
    public final int foregroundServiceType;

    public ForegroundInfo(int notificationId, Notification notification, int foregroundServiceType) {
        this.notificationId = notificationId;
        this.notification = notification;
        this.foregroundServiceType = foregroundServiceType;
    }

    /**
     * Equal only to an object of exactly this class, not a subclass, with the same id, the same
     * type and an equal notification. notification must be non-null, since equals and hashCode
     * call its methods.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            Class clazz = other.getClass();
            if (ForegroundInfo.class == clazz) {
                ForegroundInfo castObject = (ForegroundInfo) other;
                if (this.notificationId == castObject.notificationId && this.foregroundServiceType == castObject.foregroundServiceType) {
                    return this.notification.equals(castObject.notification);
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines as (id * 31 + type) * 31 + the notification's hash. For id 2 and type 1 that is
        // 1953 plus the notification's hash.
        return this.notification.hashCode() + ((this.foregroundServiceType + (this.notificationId * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ForegroundInfo{mNotificationId=" + this.notificationId + ", mForegroundServiceType=" + this.foregroundServiceType + ", mNotification=" + this.notification + "}";
    }

}
