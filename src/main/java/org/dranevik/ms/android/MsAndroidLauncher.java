/*
 * Activity that ties the mix session, a MixService built in createApplication, to a native
 * background service. While it is shown, it listens to the session's state machine and to event 6
 * on the session's event hub. Leaving the idle state stops the service, starts it again and binds
 * to it. In onServiceConnected the launcher and the service settle on a single session, or the
 * service is unbound if the activity paused in the meantime. Reaching idle unbinds and stops the
 * service, and entering the connected phase or event 6 posts a screen switch that uses the user's
 * screen mode.
 */
package org.dranevik.ms.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.IBinder;

import blob.compat.ContextHelper;
import blob.callbacks.SnippetJob;
import blob.routing.DispatchAdapter;
import blob.scenes.ResultCallback;
import blob.scenes.SceneTask;
import blob.events.EventBus;
import blob.launcher.AppController;
import blob.launcher.BackgroundTask;
import blob.launcher.BaseLauncherActivity;
import blob.launcher.ComponentFactory;
import blob.launcher.LauncherDelegate;
import blob.connection2.ConnectionState;
import blob.connection2.SessionState;
import blob.connection2.StateInfo;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.notify.MixService;
import blob.common2.CommonUtil;
import blob.mixer28.AbstractMixerScreen;
import blob.net2.TempFileManager;
import blob.storage2.Storage;
import blob.diagnostics.OverflowingExecutor;
import blob.remote2.TaskRunner;
import blob.timing2.BlockingTask;
import blob.notify.MixService;
import blob.platform.PlatformAdapter;
import blob.util2.ArrayUtils;

import org.dranevik.mixingstation.core.service.MsAndroidNativeService;
import org.dranevik.mixingstation.gdx.data.settings.GdxGlobalSettings;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;

public class MsAndroidLauncher extends BaseLauncherActivity<LauncherDelegate, AppController, MixService, MsAndroidNativeService> implements TransitionListener, EventBus.Listener {


	/** Intent extra that flags a disconnect request. */
	public static final String EXTRA_DISCONNECT = "dc";
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Set only by an incoming intent whose EXTRA_DISCONNECT is true; this class never clears it.
	 */
	public boolean disconnectRequested;
	/** Whether the second requested runtime permission was denied. */
	public boolean permissionDenied = false;

	@Override
	public final void onStart() {
		super.onStart();
		// Runtime requests apply from API 33 onward. POST_NOTIFICATIONS is always requested, and
		// above SDK 36 ACCESS_LOCAL_NETWORK is appended as the second entry.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			String[] perms = {"android.permission.POST_NOTIFICATIONS"};

			perms = Build.VERSION.SDK_INT > 36 ? ArrayUtils.concat(perms, new String[]{"android.permission.ACCESS_LOCAL_NETWORK"}) : perms;

			// Request code 102 is matched in onRequestPermissionsResult, where index 1 is the
			// local-network permission.
			requestPermissions(perms, 102);
		}
	}


	@Override
	public final void onResume() {
		// If the service is already running, the app is marked deferring and the launcher binds
		// before super.onResume, so the deferred job runs from onServiceConnected.
		if (MsAndroidNativeService.running) {
			LauncherDelegate application = this.application;
			application.deferring = true;

			ComponentFactory callBack = new ComponentFactory(0);

			serviceBinding = new ResultCallback(7, this, callBack);
			bindService(new Intent(this, MsAndroidNativeService.class), this, BIND_AUTO_CREATE);
		}

		super.onResume();

		// Undone in onPause: the launcher follows the session's moves and its event 6 while shown.
		MixService config = this.application.config;
		config.stateMachine.addListener(this);
		config.eventHub.subscribe(6, this);
	}


	@Override
	public final LauncherDelegate createApplication() {
		AbstractMixerScreen context = this.context;
		GdxGlobalSettings settings = new GdxGlobalSettings();
		LauncherDelegate laucher = new LauncherDelegate(this, context);

		// The temp file manager gets placeholder storage for both storage and state before the
		// session is built from it.
		TempFileManager intflashcache = new TempFileManager(0);
		intflashcache.storage = Storage.placeholder();
		Storage.placeholder();
		intflashcache.state = Storage.placeholder();
		OverflowingExecutor executor = new OverflowingExecutor();

		MixService config = new MixService(settings, executor, intflashcache);
		laucher.config = config;
		// deferring starts false, so a freshly built session runs no deferred job on binding
		// unless onResume sets the flag.
		config.attach(laucher);
		laucher.deferring = false;

		return laucher;
	}


	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		BaseBundle extras = intent.getExtras();
		// getBoolean yields false for a missing key, so only an explicit true flags the
		// disconnect.
		if (extras != null && extras.getBoolean(EXTRA_DISCONNECT)) {
			disconnectRequested = true;
		}
	}


	@Override
	public final AppController createContext() {
		return new AppController(new PlatformAdapter(this), this);
	}


	@Override
	public final void onPause() {
		MixService config = this.application.config;

		config.stateMachine.removeListener(this);
		config.eventHub.unsubscribe(6, this);

		super.onPause();
	}


	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		this.application.telemetry.track(new TelemetryEvent("launcher", "boundService"));


		// The binder is cast to the service's own binder type, which assumes the bind targeted
		// MsAndroidNativeService.
		nativeService = ((MsAndroidNativeService.ServiceBinder) service).service;

		// The pause check and the session handover run under the activity's monitor. If the
		// activity paused before the bind completed, the service is unbound at once.
		synchronized (this) {

			if (paused) {
				unbindNativeService();
			} else {

				MsAndroidNativeService nativeService = this.nativeService;
				LauncherDelegate application = this.application;
				MixService config = application.config;

				// There are three cases. If the service has no connection, it takes ours and the
				// deferred job runs, or it is unbound when we have none. If it holds the same
				// connection, only the deferred job runs. If it holds a different one, we adopt it
				// and dispose ours.
				if (nativeService.connection == null) {

					if (config == null) {
						unbindNativeService();
					} else {
						// The service adopts the launcher's session, wires its multicast manager
						// as the enabled listener, and takes locks according to the power saving
						// mode.
						nativeService.connection = application.config;
						nativeService.connection.enabledListener = nativeService.multicastManager;
						nativeService.acquireLocks(nativeService.connection.globalSettings.powerSavingMode);
						if (application.deferring) {
							new BlockingTask(new SnippetJob(4, application)).runOnMainThread();
						}
					}

				} else if (config == nativeService.connection) {

					if (application.deferring) {
						new BlockingTask(new SnippetJob(4, application)).runOnMainThread();
					}

				} else {
					// The service's session wins: it replaces the launcher's and is attached to
					// it, and the launcher's old session, if any, is disposed.
					application.config = nativeService.connection;
					nativeService.connection.attach(application);

					if (config != null) {
						config.dispose();
					}
					if (application.deferring) {
						new BlockingTask(new SnippetJob(4, application)).runOnMainThread();
					}

				}
			}

		}

		// super runs after the handover, whichever branch was taken.
		super.onServiceConnected(name, service);
	}


	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		if (requestCode == 102) {
			// The length check avoids reading a missing second result. On SDK 33 to 36 only one
			// permission is requested, and a cancelled request returns an empty array; in both
			// cases permissionDenied keeps its value.
			if (grantResults.length > 1) {
				permissionDenied = grantResults[1] == PackageManager.PERMISSION_DENIED;
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	public final void onTransition(Transition transition, Object obj) {
		StateInfo fromState = transition.from;
		StateInfo toState = transition.to;


		// Branches are tested in order, so a CONNECTING to CONNECTED move counts as connected even
		// if it also changes the idle sub-state.
		if (fromState.phase == ConnectionState.CONNECTING && toState.phase == ConnectionState.CONNECTED) {  //From Connecting -> Connected
			handleConnected();
		} else if (toState.subState == SessionState.IDLE) { //Became idle
			// Becoming idle unbinds and stops the native service, then posts scene task 2 via
			// CommonUtil.config.
			unbindNativeService();
			setupNativeLayer();
			CommonUtil.config.postToHandler(new SceneTask(2, this));
		} else if (fromState.subState == SessionState.IDLE) { //Left idle

			// Leaving idle first stops any running service through setupNativeLayer, then starts
			// it again, as a foreground service when atLeastApi35 is set, and binds to it.
			setupNativeLayer();

			this.application.telemetry.track(new TelemetryEvent("launcher", "startingService"));

			if (MsAndroidNativeService.atLeastApi35) {
				ContextHelper.startForegroundService(this, new Intent(this, MsAndroidNativeService.class));
			} else {
				startService(new Intent(this, MsAndroidNativeService.class));
			}

			// deferring is not set here, unlike onResume, so onServiceConnected runs the deferred
			// job only if the flag was already set.
			serviceBinding = new ResultCallback(7, this, new DispatchAdapter(16, this));
			bindService(new Intent(this, MsAndroidNativeService.class), this, BIND_AUTO_CREATE);

		}
	}


	@Override
	public final void handle(int code, Object obj, Object info) {
		// Event 6 goes to the same handler as the CONNECTING to CONNECTED transition; other codes
		// are ignored.
		if (code == 6) {
			handleConnected();
		}
	}


	public final void handleConnected() {
		LauncherDelegate launcher = this.application;
		// The screen mode is read from the session's user settings and posted inside a
		// BackgroundTask via CommonUtil.config, so the switch does not run inside the caller.
		int screenMode = launcher.config.globalSettings.userAppSettings.getScreenMode();
		CommonUtil.config.postToHandler(new BackgroundTask(screenMode, 0, this));
	}

	@Override
	public final void setupNativeLayer() {
		// destroyRequested is set before stopService, and nativeService is cleared, so only a
		// later onServiceConnected sets it again.
		MsAndroidNativeService.destroyRequested = true;
		stopService(new Intent(this, MsAndroidNativeService.class));
		this.nativeService = null;
	}


	@Override
	public final void scheduleStartup() {
		super.scheduleStartup();
		// After the base startup is scheduled, TaskRunner 3 is run and this call waits for it to
		// finish.
		new BlockingTask(new TaskRunner(3, this)).runAndWait();
	}


}
