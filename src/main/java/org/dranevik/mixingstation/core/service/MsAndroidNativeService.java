/*
 * Foreground service that holds an ongoing notification, a connection reference, and wake, Wi-Fi
 * and multicast locks. onCreate stops the service unless the shared environment is active.
 * Otherwise it builds a notification with a tap-to-return intent and a Disconnect action, then
 * starts in the foreground through a path chosen by API level. Bound clients get the service
 * instance itself through ServiceBinder. The connection and locks are public and set from outside.
 * onDestroy disposes the connection unless destroyRequested is set, then releases every lock and
 * leaves the foreground.
 */
package org.dranevik.mixingstation.core.service;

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

import blob.channel.ChannelFactory;
import blob.common2.CommonUtil;
import blob.compat.ForegroundServiceApi29;
import blob.compat.ForegroundServiceApi34;
import blob.launcher.LauncherDelegate;
import blob.launcher.LauncherEnvironment;
import blob.notify.MixService;
import blob.network5.MulticastLockHolder;
import blob.notify.BaseService;
import blob.notify.ChannelDescriber;
import blob.notify.ChannelLookup;
import blob.notify.ForegroundNotifier;
import blob.notify.NotificationBuilders;

import org.dranevik.mixingstation.R;
import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;

public class MsAndroidNativeService extends BaseService<MixService, LauncherDelegate> {

	/**
	 * Set true at the very start of onCreate, even when the service then stops itself, and false
	 * in onDestroy.
	 */
	public static boolean running;

	/**
	 * When true, onDestroy leaves the connection neither disposed nor cleared; nothing in this
	 * class sets it.
	 */
	public static boolean destroyRequested;
	/**
	 * Selects the foreground start path in onCreate.
	 */
	public static final boolean atLeastApi35 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;

	public MixService connection;

	public final ServiceBinder binder;

	public PowerManager.WakeLock wakeLock;
	public WifiManager.WifiLock wifiLock;

	public MulticastLockHolder multicastManager;

	{
		engine = null;
		binder = new ServiceBinder();
	}

	/**
	 * Each lock is released once and then nulled, so a repeat call, or a call with no locks held,
	 * does nothing.
	 */
	public void releaseLocks() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}

		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
	}

	/**
	 * Takes the locks that the power saving mode asks for while the service holds a connection:
	 * 0 keeps the screen bright, 2 only the CPU, 3 takes none, any other mode keeps it dimmed.
	 * Every mode but 3 also keeps Wi-Fi at full performance. Earlier locks are released first.
	 */
	public void acquireLocks(int mode) {
		releaseLocks();
		var powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		switch (mode) {
			case 0:
				wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ms:gdx");
				break;
			case 2:
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ms:gdx");
				break;
			case 3:
				return;
			default:
				wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ms:gdx");
				break;
		}
		var wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		//noinspection deprecation
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "ms:gdx");
		wifiLock.acquire();
		wakeLock.acquire();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Returned from onBind for every intent, this hands bound clients in the same process the
	 * service instance directly.
	 */
	public final class ServiceBinder extends Binder {
		public final MsAndroidNativeService service = MsAndroidNativeService.this;
	}

	@Override
	public void onCreate() {

		running = true;

		// Waits here only when a debugger is already connected, so it can attach before startup
		// continues.
		if (Debug.isDebuggerConnected()) Debug.waitForDebugger();

		var exec = CommonUtil.environment;
		// Without an active environment the service stops before any notification or foreground
		// setup, so multicastManager stays null.
		if (exec == null || !exec.isActive()) {
			stopSelf();
			return;
		}

		Intent contentIntent;
		{
			var m = getPackageManager();
			contentIntent = m.getLaunchIntentForPackage(getPackageName());

			contentIntent.setAction(Intent.ACTION_MAIN);
			contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			contentIntent.setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK
			);
		}

		// From Android 12 (API S) every PendingIntent must declare its mutability; older versions
		// get no flag.
		var pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
				PendingIntent.FLAG_MUTABLE : 0;

		var contentPendingIntent = PendingIntent.getActivity(
				this, 0, contentIntent, pendingIntentFlags);


		Notification.Builder builder;

		// Used only by the direct startForeground calls; the helper paths below receive no id
		// here.
		int notificationID = 133758;

		// On modern APIs the notification needs a channel, which is created once when the lookup
		// finds none. Older versions fall back to the channel-less builder.
		if (LauncherEnvironment.isModernApi) {
			// Create the notification channel if it does not exist yet
			var nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null && ChannelLookup.getMsChannel(nm) == null) {
				NotificationChannel channel = ChannelFactory.create();
				ChannelDescriber.describeChannel(channel);
				getSystemService(NotificationManager.class).createNotificationChannel(channel);
			}
			builder = NotificationBuilders.createMsBuilder(this);
		} else {
			//noinspection deprecation
			builder = new Notification.Builder(this);
		}


		Intent disconnectIntent;
		{
			PackageManager m = getPackageManager();
			disconnectIntent = m.getLaunchIntentForPackage(getPackageName());

			disconnectIntent.setAction(Intent.ACTION_MAIN);
			disconnectIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			disconnectIntent.setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK
			);

			// The dc extra is what sets the Disconnect action apart from a plain tap; both open
			// the launcher activity.
			disconnectIntent.putExtra("dc", true);
		}

		// Request code 1, unlike 0 above, keeps this PendingIntent separate from the content one,
		// since PendingIntent matching ignores extras.
		var actionPendingIntent = PendingIntent.getActivity(this, 1, disconnectIntent, pendingIntentFlags);


		builder
				.setOngoing(true)

				.setContentTitle(getText(R.string.app_name))
				.setWhen(0)
				.setContentText("Click to return to the app")
				.setContentIntent(contentPendingIntent)
				.setSmallIcon(R.drawable.ic_notification)

				.addAction(new Notification.Action(R.drawable.ic_notification, "Disconnect", actionPendingIntent))
		;

		var nf = builder.build();

		// On API 35 and up, the API 34 helper is used. Below 35, API 33 and up use
		// ForegroundNotifier, and older versions call startForeground directly.
		if (atLeastApi35) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				ForegroundServiceApi34.start(this, nf);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ForegroundServiceApi29.start(this, nf);
			} else {
				startForeground(notificationID, nf);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ForegroundNotifier.startForegroundNotification(this, nf);
		} else {
			startForeground(notificationID, nf);
		}

		// Created only after the service is in the foreground; onDestroy releases its multicast
		// lock if one is held.
		multicastManager = new MulticastLockHolder(this);

		((Telemetry) Telemetry.getInstance()).track(new TelemetryEvent("srv", "created"));
	}

	@Override
	public void onDestroy() {

		((Telemetry) Telemetry.getInstance()).track(new TelemetryEvent("srv", "onDestroy:" + destroyRequested));

		// When destroyRequested is set, the connection is left as it is.
		if (!destroyRequested) {
			if (connection != null) {
				connection.dispose();
				connection = null;
			}
		}

		running = false;

		if (multicastManager != null) {
			WifiManager.MulticastLock lock = multicastManager.multicastLock;
			if (lock != null) {
				lock.release();
				multicastManager.multicastLock = null;
			}
		}

		releaseLocks();

		stopForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		((Telemetry) Telemetry.getInstance()).track(new TelemetryEvent("srv", "onStartCmd"));

		// A null intent arrives when the system recreates this sticky service after killing it.
		// The locks and foreground state are then dropped, but the service keeps running.
		if (intent == null) {
			releaseLocks();
			stopForeground(true);
		}

		// START_STICKY asks the system to recreate the service after it is killed, delivering a
		// null intent.
		return START_STICKY;
	}
}
