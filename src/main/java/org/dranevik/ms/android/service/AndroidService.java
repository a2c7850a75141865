/*
 * Keeps the app's engine alive in a foreground service and applies power-saving settings as wake
 * and Wi-Fi locks. onCreate builds the engine, applySettings configures it and swaps the locks,
 * and onDestroy disposes it and releases them. onStartCommand posts an ongoing notification that
 * reopens the app. The locks are shared state: whichever of them is set is held, and releaseLocks
 * clears it.
 */
package org.dranevik.ms.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.os.IBinder;
import android.os.PowerManager;

import codeBlob.core.AppCore;
import codeBlob.engine.ServiceHandle;
import codeBlob.platform.PlatformDelegate;
import codeBlob.resources.Drawables;
import codeBlob.resources.Strings;
import codeBlob.runtime.AppRuntime;
import codeBlob.services.ServiceRegistry;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;

/**
 * Service that keeps the app in memory, controlling the engine
 */
public class AndroidService extends Service {
	public final ServiceBinder binder = new ServiceBinder();
	/**
	 * Created in onCreate; stays null when the runtime refuses to start.
	 */
	public ServiceHandle engine;

	public WifiManager.WifiLock wifiLock;
	public PowerManager.WakeLock wakeLock;

	/**
	 * Configures the engine first, then replaces any held locks to match the powerSavingMode
	 * setting.
	 */
	public final void applySettings(final AppCore settings) {
		engine.configure(settings);

		final GlobalSettings globalSettings = settings.settings;
		final var mode = globalSettings.powerSavingMode;
		// Releasing first keeps repeated calls from leaving earlier locks acquired.
		releaseLocks();
		var powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// wake lock, wifi lock
		switch (mode) {
			// Mode 0 keeps the screen bright, 2 keeps only the CPU awake, 3 takes no locks, and
			// any other value, such as 1, dims the screen.
			case 0:
				wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ms:gdx");
				break;
			case 2:
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ms:gdx");
				break;
			case 3:
				wakeLock = null;
				// Returning here also skips the Wi-Fi lock, so mode 3 holds no locks at all.
				return;
			default:
				wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ms:gdx");
				break;
		}
		var wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		//noinspection deprecation
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "ms:gdx");
		wifiLock.acquire();
		wakeLock.acquire();
	}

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
	public final IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public final void onCreate() {
		if (Debug.isDebuggerConnected()) {
			Debug.waitForDebugger();
		}
		// When start is refused, the service stops before registering, so engine stays null.
		if (!AppRuntime.canStart()) {
			this.stopSelf();
			return;
		}
		ServiceRegistry.register(this);
		engine = new ServiceHandle();
	}

	@Override
	public final void onDestroy() {
		// The null check covers a refused start, where no engine was built.
		if (engine != null) {
			engine.dispose();
		}
		releaseLocks();
		stopForeground(true);
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		// CLEAR_TOP with SINGLE_TOP brings the existing activity forward from the notification
		// instead of stacking a new one.
		var notifyIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
		notifyIntent.setAction(Intent.ACTION_MAIN);
		notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_CLEAR_TOP
			| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		int pendingFlags = 0;
		// From Android 12, a PendingIntent must state its mutability explicitly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingFlags |= PendingIntent.FLAG_MUTABLE;
		}
		var pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, pendingFlags);
		boolean initialized = PlatformDelegate.initialized;
		var builder = new Notification.Builder(this)
				.setOngoing(true)
				.setContentTitle(getText(Strings.app_name))
				.setWhen(0)
				.setContentText("Click to return to the app")
				.setContentIntent(pendingIntent)
				.setSmallIcon(Drawables.ic_notification);
		// On platforms with channels, the channel is created before its id is set on the builder.
		if (PlatformDelegate.supportsNotificationChannels) {
			if (PlatformDelegate.supportsNotificationChannels) {
				var channel = new NotificationChannel("MSNotifications", "Mixing Station",
					NotificationManager.IMPORTANCE_DEFAULT);
				// Register channel with the system. You can't change the importance
				// or other notification behaviors after this.
				channel.setDescription("Notification related to the Mixing Station background service which connects to the mixer");
				var notificationManager = getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(channel);
			}

			builder.setChannelId("MSNotifications");
		}
		startForeground(133758, builder.build());
		// A system restart delivers a null intent, so the service stays running but drops its
		// locks and leaves the foreground.
		if (intent == null) {
			// restarted by the system without an intent, just release locks
			releaseLocks();
			stopForeground(true);
		}

		// START_STICKY asks the system to recreate the service after it is killed, which leads to
		// the null-intent case above.
		return START_STICKY;
	}

	public final class ServiceBinder extends Binder {

	}
}
