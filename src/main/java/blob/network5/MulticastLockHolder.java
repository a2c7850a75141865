/*
 * Holds a Wi-Fi multicast lock while an enabled flag is on. Turning it on creates and acquires a
 * lock named "MS" from the service's application context, unless the current one is already held.
 * Turning it off releases a held lock. Either way the field is then cleared, so the next enable
 * builds a fresh lock.
 */
package blob.network5;

import android.app.Service;
import android.net.wifi.WifiManager;

import blob.slider.callback.EnabledListener;
import org.dranevik.mixingstation.core.service.MsAndroidNativeService;

public final class MulticastLockHolder implements EnabledListener {
    public final MsAndroidNativeService service;
    public WifiManager.MulticastLock multicastLock;

    public MulticastLockHolder(MsAndroidNativeService service) {
        this.service = service;
    }

    @Override
    public final void onEnabledChanged(boolean value) {
        WifiManager.MulticastLock lock = multicastLock;
        if (value) {
            if (lock == null || !lock.isHeld()) {
                WifiManager wifiManager = (WifiManager) service.getApplicationContext().getSystemService(Service.WIFI_SERVICE);
                multicastLock = wifiManager.createMulticastLock("MS");
                multicastLock.acquire();
            }
        } else {
            if (lock != null && lock.isHeld()) {
                multicastLock.release();
                multicastLock = null;
            } else {
                multicastLock = null;
            }
        }
    }
}
