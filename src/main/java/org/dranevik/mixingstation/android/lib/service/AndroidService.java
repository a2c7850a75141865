/*
 * Runs a background Android service that hosts a ServiceEngine, keeps itself in the foreground
 * with an ongoing notification, and holds wake and Wi-Fi locks whose strength follows the user's
 * power saving setting. onCreate builds the engine only once the platform layer is initialized;
 * otherwise the service stops itself and the engine stays null. acquireLocks is then called with
 * an AppThread to hand that thread's controller and session to the engine and to take the locks.
 * onStartCommand promotes the service to the foreground on every start, and onDestroy shuts the
 * engine down and releases whichever locks are still held.
 */
package org.dranevik.mixingstation.android.lib.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Debug;
import android.os.IBinder;
import android.os.PowerManager;

import codeBlob.android.AndroidPlatform;
import codeBlob.app.AppThread;
import codeBlob.context.ContextHolder;
import codeBlob.platform.Platforms;
import codeBlob.res.Drawables;
import codeBlob.res.Strings;
import codeBlob.service.ServiceEngine;
import codeBlob.service.ServiceHost;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;

public class AndroidService extends Service implements ServiceHost {
    public ServiceEngine engine;
    public final LocalBinder binder = new LocalBinder();
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;

    /**
     * Needs onCreate to have built the engine first, since it writes straight into engine's
     * fields. For example, mode 0 gives a screen-bright lock, mode 2 a partial CPU-only lock, and
     * any other value except 3 a dim-screen lock.
     */
    public final void acquireLocks(AppThread thread) {
        this.engine.thread = thread;
        this.engine.controller = thread.controller;
        this.engine.session = thread.session;
        GlobalSettings settings = thread.settings;
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock strength follows the power saving mode; mode 3 holds no locks at all.
        switch (settings.powerSavingMode) {
            case 0:
                this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ms:gdx");
                break;
            case 2:
                this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ms:gdx");
                break;
            case 3:
                this.wakeLock = null;
                return;
            default:
                this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ms:gdx");
                break;
        }
        // The Wi-Fi lock is taken from the application context and asks for high-performance mode
        // so the radio does not throttle while the device sleeps.
        this.wifiLock = ((WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "ms:gdx");
        // Both locks are acquired with no timeout, so they stay held until onDestroy or a
        // null-intent start releases them.
        this.wifiLock.acquire();
        this.wakeLock.acquire();
    }

    /* Returns the communication channel to the service. */
    @Override public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        // With a debugger attached, startup blocks until it has fully attached, so breakpoints in
        // the rest of the service are hit.
        if (Debug.isDebuggerConnected())
            Debug.waitForDebugger();

        // Without an initialized platform no engine is created, which is why onDestroy checks
        // engine for null.
        if (!Platforms.isInitialized()) {
            this.stopSelf();
            return;
        }

        // The service is registered as the shared context before the engine is constructed.
        ContextHolder.set(this);
        this.engine = new ServiceEngine();
    }

    @Override
    public final void onDestroy() {
        if (this.engine != null)
            this.engine.shutdown();

        if (this.wakeLock != null) {
            this.wakeLock.release();
            // Clearing each field after release keeps a later call from releasing the same lock a
            // second time.
            this.wakeLock = null;
        }

        if (this.wifiLock != null) {
            this.wifiLock.release();
            this.wifiLock = null;
        }

        this.stopForeground(true);
    }

    @Override public final int onStartCommand(Intent intent, int flags, int startId) {
        // The package's launch intent, flagged so tapping the notification brings the existing
        // activity back to the top instead of stacking a new one.
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification.Builder builder = new Notification.Builder(this)
                .setOngoing(true)
                .setContentTitle(getText(Strings.app_name))
                .setWhen(0)
                .setContentText("Click to return to the app")
                .setContentIntent(pendingIntent)
                .setSmallIcon(Drawables.ic_notification);
        // Channels are created only where the platform supports them, and the builder is tagged
        // with the same id so the notification is posted on that channel.
        if (AndroidPlatform.supportsNotificationChannels) {
            if (AndroidPlatform.supportsNotificationChannels) {
                String id = "MSNotifications";
                CharSequence name = "Mixing Station";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                channel.setDescription("Notification related to the Mixing Station background service which connects to the mixer");

                NotificationManager nm = getSystemService(NotificationManager.class);
                nm.createNotificationChannel(channel);
            }

            builder.setChannelId("MSNotifications");
        }
        Notification notification = builder.build();

        // A fixed id is used on every start, so repeated starts replace the one notification
        // rather than adding more.
        startForeground(133758, notification);
        // The system delivers a null intent when it recreates a START_STICKY service after its
        // process was killed; in that case the locks are dropped and the service leaves the
        // foreground, removing the notification.
        if (intent == null) {
            if (this.wakeLock != null) {
                this.wakeLock.release();
                this.wakeLock = null;
            }

            if (this.wifiLock != null) {
                this.wifiLock.release();
                this.wifiLock = null;
            }

            stopForeground(true);
        }

        // START_STICKY asks the system to recreate the service after it is killed, which is what
        // produces the null-intent case above.
        return Service.START_STICKY;
    }

    /** Binder handed out to clients that bind to this service. */
    public final class LocalBinder extends Binder {
    }
}
