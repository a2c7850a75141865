/*
 * Runs as an Android service that owns a ServiceEngine and holds power and Wi-Fi locks while a
 * Session is attached. onCreate builds the engine only once the runtime is ready. onStartCommand
 * turns the service into a foreground service with an ongoing notification that reopens the app.
 * acquireLocks attaches a Session and picks a wake-lock type from the global power-saving mode,
 * and releaseLocks drops whatever is held. Each lock field is non-null only while its lock is
 * held, and onDestroy disposes the engine and releases both locks.
 */
package org.dranevik.ms.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.os.IBinder;
import android.os.PowerManager;

import codeBlob.context.ContextHolder;
import codeBlob.engine.ServiceEngine;
import codeBlob.platform.Platform;
import codeBlob.runtime.AppRuntime;
import codeBlob.service.BoundService;
import codeBlob.session.Session;
import codeBlob.settings.SettingsHolder;

import org.dranevik.mixingstation.R;
import org.dranevik.mixingstation.core.settings.global.GlobalSettings;

public class MsAndroidService extends BoundService<ServiceEngine, Session> {
    /**
     * The same instance is returned to every binding client; it adds no methods of its own.
     */
    public final LocalBinder binder = new LocalBinder();
    public ServiceEngine engine;
    /**
     * Stays null while no wake lock is held, which lets releaseLocks skip it.
     */
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;

    /**
     * Needs the engine created by onCreate, which stays null if the runtime was not ready.
     */
    public final void acquireLocks(Session deviceRequest) {
        engine.attach(deviceRequest);

        GlobalSettings globalSettings = ((SettingsHolder) deviceRequest.settings).globalSettings;

        // Releasing first means a repeated call replaces the held locks rather than taking a
        // second pair.
        releaseLocks();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // Mode 0 keeps the screen bright, 2 keeps only the CPU awake, 3 takes no locks, and any
        // other value, for example 1, keeps a dimmed screen.
        switch (globalSettings.powerSavingMode) {

            case 0 -> wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ms:gdx");

            case 2 -> wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ms:gdx");

            case 3 -> {
                // no locks at all in this mode
                wakeLock = null;
                // This return also skips the Wi-Fi lock, so after releaseLocks above both fields
                // stay null.
                return;
            }

            default -> wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ms:gdx");

        }


        //setup wifi locks
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // A high-performance Wi-Fi lock is taken in every mode except 3.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "ms:gdx");
        wifiLock.acquire();

        wakeLock.acquire();
    }

    /**
     * Can run repeatedly or with nothing held, because each lock is released once and then
     * cleared.
     */
    public final void releaseLocks() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    @Override
    public final void onCreate() {
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }

        // Stopping here leaves engine null, which is why onDestroy checks it before disposing.
        if (!AppRuntime.isReady()) {
            stopSelf();
            return;
        }

        // The service is registered as the shared context before the engine is constructed.
        ContextHolder.set(this);

        engine = new ServiceEngine();

    }

    @Override
    public final void onDestroy() {
        if (engine != null) {
            engine.dispose();
        }

        releaseLocks();
        stopForeground(true);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        //intent that brings the app back to the front
        PackageManager pm = getPackageManager();
        // SINGLE_TOP with CLEAR_TOP makes a tap on the notification bring back the running
        // activity rather than stack a new one.
        Intent bringAppToForegroundIntent = pm.getLaunchIntentForPackage(getPackageName());
        bringAppToForegroundIntent.setAction(Intent.ACTION_MAIN);
        bringAppToForegroundIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        bringAppToForegroundIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // From Android 12 a PendingIntent must declare its mutability, so FLAG_MUTABLE is passed
        // there and no flags before that.
        PendingIntent intent1 = PendingIntent.getActivity(this, 0,
                bringAppToForegroundIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);


        //channel Id
        String CHANNEL_ID = "MSNotifications";


        // Builders on platforms without notification channels take no channel id.
        final Notification.Builder builder = Platform.hasNotificationChannels ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);

        if (Platform.hasNotificationChannels) {
            CharSequence name = "Mixing Station";
            String description = "Notification related to the Mixing Station background service which connects to the mixer";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
			if (notificationManager != null) {
                // The channel is created only if none with this id exists yet.
                NotificationChannel current = notificationManager.getNotificationChannel(CHANNEL_ID);
                if (current == null) {
                    current = channel;
                    getSystemService(NotificationManager.class).createNotificationChannel(current);
                }
            }
        }

        builder.setOngoing(true)
                .setContentTitle(getText(R.string.app_name))
                .setWhen(0)
                .setContentText("Click to return to the app")
                .setContentIntent(intent1)
                .setSmallIcon(R.drawable.ic_notification);

        // A fixed id means each start replaces the same notification.
        startForeground(133758, builder.build());

        // a null intent means the system restarted the service
        if (intent == null) {
            // After a system restart, the foreground state and locks are dropped, yet START_STICKY
            // still asks for restarts.
            releaseLocks();
        	stopForeground(true);
        }

        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    public final class LocalBinder extends Binder {

	}
}
