/*
 * Hosts the app inside a libGDX-style Android backend and bridges activity lifecycle events to the
 * app delegate, the app context and a bound native service. onCreate runs in a fixed order: it
 * reuses or creates the process-wide LauncherEnvironment, registers a Wi-Fi network callback,
 * installs crash reporting and stderr mirroring, queues a DataUploadWorker run, and only then
 * builds the application, the backend modules and the content view. Much of this lands in shared
 * statics (CommonUtil, NoOpSocketConfigurer, Gdx, AppConfigurator, ControlHelpers), which later
 * activities in the same process overwrite or reuse. App state travels as a Devson object from
 * buildState, written as JSON into the saved instance bundle and handed to the native service when
 * it is unbound.
 */
package blob.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import blob.presetgrid.TaskRunner;
import blob.host.ServiceHost;
import blob.backend.AndroidAppBase;
import blob.backend.AppConfig;
import blob.backend.AssetLoader;
import blob.backend.AudioEngine;
import blob.backend.GlThreadLock;
import blob.backend.GraphicsView;
import blob.backend.ImmersiveListener;
import blob.backend.ScreenMetrics;
import blob.scenes.ResultCallback;
import blob.d4.SettingsCodec;
import blob.collections.EmptySet;
import blob.collections.MapSizes;
import blob.common2.CommonUtil;
import blob.console5.ControlHelpers;
import blob.crash.ConfiguredReporter;
import blob.crash.CrashReporter;
import blob.crash.MainThreadReporter;
import blob.crash2.CrashHandler;
import blob.crash2.StderrExceptionHandler;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.dialog.DialogFactory;
import blob.eqsettings.EqSettingsStore;
import blob.forwarding.ForwardingDevice;
import blob.egl.NoOpEglSpec;
import blob.insets.KeyboardPopup;
import blob.insets.LayoutChangeListener;
import blob.insets.OrientationWatcher;
import blob.screen.ActivityNavigator;
import blob.net.NetworkClient;
import blob.netheader.AppConfigurator;
import blob.netheader.BackoffMode;
import blob.netheader.NetworkType;
import blob.netheader.OneTimeRequest;
import blob.netheader.Constraints;
import blob.netheader.WorkEnqueuer;
import blob.netheader.WorkLogger;
import blob.netheader.WorkRequest;
import blob.network5.NetworkBinder;
import blob.events.StageView;
import blob.network.NetworkRequestHolder;
import blob.notify.BaseService;
import blob.net3.NoOpSocketConfigurer;
import blob.spec.JobSpec;
import blob.storage.StorageManager;
import blob.queue.RingBufferStream;
import blob.queue.TeeOutputStream;
import blob.support.LibraryLoader;
import blob.support.NativesLoader;
import com.badlogic.gdx.utils.Array;
import blob.timing2.BlockingTask;
import blob.callbacks.SafesTask;
import blob.tracking.TrackerBroadcast;
import blob.telemetry2.PendingFile;
import blob.f0.Dimens;
import blob.workimpl.EnqueueTask;
import blob.f0.WorkContinuationImpl;
import blob.f0.WorkManagerImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.dranevik.mixingstation.core.service.MsAndroidNativeService;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;
import org.dranevik.ms.android.MsAndroidLauncher;
import org.dranevik.ms.android.crash.DataUploadWorker;

/**
 * APP, CONTEXT and NATIVESERVICE all share the SERVICE type. The activity is its own
 * ServiceConnection, which is why unbindService(this) can release the binding. Subclasses supply
 * the delegate, the context and the native layer through the abstract methods.
 */
public abstract class BaseLauncherActivity<APP extends blob.host.LauncherDelegate<? extends ServiceHost<SERVICE>, SERVICE>, CONTEXT extends ServiceProvider<SERVICE>, SERVICE, NATIVESERVICE extends BaseService<SERVICE, APP>> extends AndroidAppBase implements ServiceConnection {
    /**
     * Set once in onCreate from createContext. Every method here casts it to AppController, so a
     * subclass's CONTEXT has to be one.
     */
    public CONTEXT context;
    public APP application;
    /**
     * Either reused from CommonUtil when its executor is still running, or newly made in onCreate.
     */
    public LauncherEnvironment environment;
    public DialogFactory touchController;
    /**
     * Holds the newest non-null data Uri from the launch intent or onNewIntent. An intent with no
     * data leaves the earlier value in place.
     */
    public Uri dataUri;

    /**
     * Filled lazily from the renderer's loader the first time updateOrientation finds a renderer.
     */
    public ActivityNavigator profiler;
    /**
     * Null whenever no service is attached. Unbinding, onPause and onServiceDisconnected all clear
     * it.
     */
    public MsAndroidNativeService nativeService;

    /**
     * Becomes true in onPause and false again in onStart and onResume.
     */
    public boolean paused = false;
    /**
     * One-shot callback. onServiceConnected hands it the service and then drops it.
     */
    public ResultCallback serviceBinding;

    /**
     * Builds the state that is saved in onSaveInstanceState and handed to the native service on
     * unbind. The console id of the attached project is written only while one is attached. The
     * saved activity stacks are added only when the launcher has no service. If writing them fails,
     * the error is reported and null is returned, so callers can receive null.
     */
    public final DevsonObject buildState() {
        DevsonObject state = new DevsonObject();

        AppController appCtx = (AppController) this.context;

        ForwardingDevice forwarder = appCtx.project;

        if (forwarder != null) {
            // Devson put methods take the value first and the key second, so "conId" is the key
            // here.
            state.putInt(forwarder.delegate.getSortOrder(), "conId");
        }

        state.putBoolean("prof", appCtx.fullAccess);
        state.putBoolean("aFree", appCtx.adFree);
        if (appCtx.launcher.nativeService == null) {
            try {
                EqSettingsStore eq = appCtx.context.config.stacks;

                DevsonObject eqState = new DevsonObject();

                // Key "p" holds the live entries and key "r" holds the saved ones.
                eqState.putValues(EqSettingsStore.writeItems((ArrayList) eq.entries), "p");
                eqState.putValues(EqSettingsStore.writeItems((ArrayList) eq.savedEntries), "r");

                state.putObject(eqState, "as");
                return state;
            } catch (DevsonException e) {
                CrashHandler.reportCaught(e);
                return null;
            }
        }

        return state;
    }

    /**
     * Before a renderer exists, this starts the application instead of applying a mode. Afterwards
     * it applies mode 3 in landscape and mode 5 for any other orientation, the same mapping
     * onConfigurationChanged uses.
     */
    public final void updateOrientation() {
        StageView renderer = this.application.renderer;

        if (renderer == null) {
            this.application.start();
        } else {
            if (this.profiler == null) {
                this.profiler = renderer.getLoader();
            }

            int appMode = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 5;

            application.renderer.applyMode(appMode);
        }
    }

    /**
     * Applies the power saving mode to the window once the UI is up: modes 0 (keep screen on) and
     * 1 (keep screen dimmed) keep the screen on while the app shows, 2 (keep CPU on) and 3 (none)
     * let it turn off.
     */
    public final void prepareUi() {
        // The mode is read on the calling thread and captured as final. Only the window flag
        // change is posted to the UI thread.
        final int mode = ((blob.host.LauncherDelegate<?, ?>) this.application).config.globalSettings.powerSavingMode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mode == 0 || mode == 1) {
                    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * onCreate calls this after crash reporting is in place and casts the result to APP.
     */
    public abstract LauncherDelegate createApplication();

    /**
     * onCreate calls this once, before the crash reporter is built, because the reporter needs the
     * context's launcher.
     */
    public abstract AppController createContext();

    public void scheduleStartup() {
        BlockingTask task = new BlockingTask(new TaskRunner(5, this));
        task.runAndWait();
    }

    public abstract void setupNativeLayer();

    /**
     * The service keeps the state from buildState in its engine field after the activity lets go.
     * That state can be null if writing the stacks failed. Clearing nativeService at the end makes
     * a second call return at the null check.
     */
    public final void unbindNativeService() {
        BaseService service = nativeService;

        if (service == null) {
            return;
        }

        service.engine = this.buildState();

        application.telemetry.track(new TelemetryEvent("launcher", "unbindingService"));

        // unbindService throws IllegalArgumentException when the connection is not registered.
        // Swallowing it keeps the method from failing on a binding that is already gone.
        try {
            unbindService(this);
        } catch (IllegalArgumentException ignored) {
        }

        nativeService = null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ((AppController) this.context).pendingResult = new ActivityResult(requestCode, resultCode, intent);
    }

    /**
     * onCreate routes the back key to glThreadLock.catchKey and, from API 33, back gestures to
     * BackInvokedForwarder instead.
     */
    @Override
    public final void onBackPressed() {
        //do nothing to prevent activity to finish
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The mode comes from newConfig rather than from the current resources, because those may
        // not reflect the change yet. It is posted through CommonUtil.config, which onCreate
        // assigns.
        int appMode = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 5;

        CommonUtil.config.postToHandler(new OrientationTask(appMode, 0, this));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // An environment whose executor has been shut down is treated as gone and replaced. A
        // running one, for example after the activity is recreated in the same process, is taken
        // over.
        if (CommonUtil.environment == null || !CommonUtil.environment.isActive()) {
            this.environment = new LauncherEnvironment();

            CommonUtil.init(this.environment);
        } else {
            this.environment = (LauncherEnvironment) CommonUtil.environment;
        }

        // The environment always points at the newest activity, which is what getDevice reports.
        this.environment.activity = this;
        // nativeBridge supplies the storage path that getName returns further down. It has to be
        // set before those calls.
        this.environment.nativeBridge = new StorageManager(this, new ConcreteLauncherActivity());

        NetworkBinder binder = new NetworkBinder();
        // Each activity gets a fresh binder whose change counter starts at zero.
        binder.changeCount = 0;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        binder.connectivityManager = connectivityManager;

        // A callback left by an earlier activity on a reused environment is unregistered first.
        if (connectivityManager != null && this.environment.networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(this.environment.networkCallback);
            } catch (IllegalArgumentException ignored) {
            }
        }

        // Storing the binder on the environment lets the next onCreate or environment.shutdown
        // unregister it. It also becomes the process-wide default socket configurer.
        this.environment.networkCallback = binder;
        NoOpSocketConfigurer.DEFAULT = binder;

        if (connectivityManager != null) {
            NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
            // Only Wi-Fi transport networks are reported to the binder.
            requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            try {
                connectivityManager.registerNetworkCallback(requestBuilder.build(), binder);
            } catch (IllegalArgumentException ignored) {
            } catch (SecurityException e) {
                TrackerBroadcast.broadcastEvent("AndroidSocketBinder", "No network permissions");
            }
        }

        super.onCreate(bundle);

        // The settings cache posts to the main looper. onConfigurationChanged sends its
        // OrientationTask through it.
        CommonUtil.config = this.environment.getSettings();

        // This config drives the backend built below. useSoftwareRenderer picks SettingsCodec as
        // the input handler, and fullscreen false skips both immersive branches.
        AppConfig config = new AppConfig();
        config.eglBinder = new NoOpEglSpec();
        config.resolutionStrategy = new AppConfig.FillStrategy();
        config.displayMode = 2;
        config.useSoftwareRenderer = true;
        config.hasTouch = false;
        config.debug = false;
        config.fullscreen = false;
        config.depthBits = 24;

        AppController appCtx = this.createContext();
        this.context = (CONTEXT) appCtx;

        MsAndroidLauncher launcher = appCtx.launcher;

        CrashReporter cr = new CrashReporter(launcher, new ConfiguredReporter(appCtx), new MainThreadReporter());

        // Mirror stderr into the crash reporter's buffer
        cr.stderrBuffer = new RingBufferStream();
        // System.err is read before setErr replaces it. That way the tee writes to the previous
        // stream rather than to itself.
        OutputStream[] streams = {cr.stderrBuffer, System.err};
        TeeOutputStream tee = new TeeOutputStream();
        tee.streams = streams;
        System.setErr(new PrintStream(tee));

        Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        // If the current default handler is already a CrashHandler, its own previous handler is
        // reused. Recreating the activity therefore does not stack one reporter over another.
        if (defaultExceptionHandler instanceof CrashHandler) {
            cr.previousHandler = ((CrashHandler) defaultExceptionHandler).previousHandler;
        } else {
            cr.previousHandler = defaultExceptionHandler != null ? defaultExceptionHandler : new StderrExceptionHandler();
        }

        Thread.setDefaultUncaughtExceptionHandler(cr);

        String storagePath = CommonUtil.environment.getName();

        // A null storage path skips scheduling the upload work entirely.
        if (storagePath != null) {
            WorkRequest.Builder builder = new OneTimeRequest.OneTimeRequestBuilder(DataUploadWorker.class);

            int defaultFlags = NetworkRequestHolder.capabilityCount;
            LinkedHashSet triggers = new LinkedHashSet<>();
            NetworkType networkType = NetworkType.CONNECTED;
            NetworkRequestHolder requestHolder = new NetworkRequestHolder(null);
            Set contentTriggers = EmptySet.INSTANCE;

            // triggers is created empty just above, so size is 0 and contentTriggers stays the
            // empty set. A single trigger would become a singleton, and two or more would be
            // copied into a LinkedHashSet sized by MapSizes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int size = triggers.size();
                if (size != 0) {
                    if (size != 1) {
                        int capacity = MapSizes.capacity(triggers.size());
                        contentTriggers = new LinkedHashSet<>(capacity);
                        Iterator iterator = triggers.iterator();
                        while (iterator.hasNext()) {
                            contentTriggers.add(iterator.next());
                        }
                    } else {
                        contentTriggers = Collections.singleton(triggers instanceof List ? ((List) triggers).get(0) : triggers.iterator().next());
                    }
                }
            }

            // Upload only runs on a connected network
            Constraints constraints = new Constraints(requestHolder, networkType, false, false, true, false, -1L, -1L, contentTriggers);
            builder.spec.constraints = constraints;

            // Retries back off exponentially from a base delay of 15000 ms. backoffCriteriaSet
            // marks the backoff as explicitly chosen.
            BackoffMode backoff = BackoffMode.EXPONENTIAL;
            builder.backoffCriteriaSet = true;
            JobSpec spec = builder.spec;
            spec.backoffPolicy = backoff;
            spec.backoffDelay = 15000L;

            LinkedHashMap map = new LinkedHashMap<>();
            // The worker receives the storage path under the key "appRoot".
            map.put("appRoot", storagePath);
            androidx.work.Data inputData = new androidx.work.Data(map);
            androidx.work.Data.Companion.toByteArrayInternal(inputData);
            builder.spec.input = inputData;

            WorkRequest request = builder.build();

            try {
                Context appContext = cr.context;
                WorkManagerImpl manager = WorkManagerImpl.getInstance(appContext);

                List requests = Collections.singletonList(request);
                if (requests.isEmpty()) {
                    throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
                }

                WorkContinuationImpl continuation = new WorkContinuationImpl(manager, requests);
                // A newly built continuation has not been enqueued, so it goes to the serial task
                // executor as an EnqueueTask.
                if (!continuation.hasEnqueued) {
                    WorkEnqueuer.enqueue(manager.configuration.tracer, "EnqueueRunnable_KEEP", manager.taskExecutor.getSerialTaskExecutor(), new EnqueueTask(continuation));
                } else {
                    WorkLogger.getInstance();
                    TextUtils.join(", ", continuation.ids);
                }
            } catch (IllegalStateException e) {
                CrashHandler.reportCaught(e);
            }
        }

        // ControlHelpers.flagD is static, so the pending-file thread is started at most once per
        // process, even across activity recreations.
        if (!ControlHelpers.flagD) {
            String appRoot = CommonUtil.environment.getName();

            PendingFile pendingFile = new PendingFile(cr, appRoot);

            if (!pendingFile.ready) {
                pendingFile.ready = true;
                new Thread(new SafesTask(6, pendingFile)).start();
            }

            ControlHelpers.flagD = true;
        }

        this.application = (APP) this.createApplication();
        this.touchController = new DialogFactory(this);

        RelativeLayout view = new RelativeLayout(this);

        view.setFitsSystemWindows(true);

        final APP list = this.application;

        // The check sits inside the class lock, so concurrent first calls load the "gdx" library
        // only once per process.
        synchronized (NativesLoader.class) {
            if (!NativesLoader.loaded) {
                new LibraryLoader();
                LibraryLoader.load("gdx");
                NativesLoader.loaded = true;
            }
        }

        dimens = new Dimens();
        NoOpEglSpec eglBinder = config.eglBinder == null ? new NoOpEglSpec() : config.eglBinder;
        screenMetrics = new ScreenMetrics(this, config, eglBinder);
        // Must follow ScreenMetrics, because it is built on screenMetrics.view.
        this.glThreadLock = new GlThreadLock(this, this, screenMetrics.view, config);

        if (config.useSoftwareRenderer) {
            inputHandler = new SettingsCodec();
        } else {
            inputHandler = new AudioEngine(this, config);
        }

        this.getFilesDir();
        AssetManager assets = this.getAssets();
        resourceLoader = new AssetLoader(assets, this);
        networkClient = new NetworkClient(this, config);
        // The delegate created above becomes the backend's application listener.
        appListener = list;
        handler = new Handler();
        immersive = config.fullscreen;

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        this.addListener(new GraphicsView(this));

        // These static registries and the Gdx fields are overwritten by each new activity, so they
        // always refer to the latest one.
        AppConfigurator.primaryCache = this;
        // libGDX's application and graphics, as its Android backend sets them
        com.badlogic.gdx.Gdx.app = this;
        com.badlogic.gdx.Gdx.graphics = screenMetrics;
        AppConfigurator.channelStore = this.glThreadLock;
        AppConfigurator.files = resourceLoader;
        // and libGDX's files module
        com.badlogic.gdx.Gdx.files = resourceLoader;
        AppConfigurator.cacheStore = screenMetrics;
        AppConfigurator.net = networkClient;

        if (immersive) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }

        if (immersive) {
            try {
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new ImmersiveListener(this));
            } catch (Throwable e) {
                if (logLevel >= 2) {
                    dimens.getClass();
                }
            }
        }

        if (this.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS) {
            this.glThreadLock.getClass();
        }

        int sdk = Build.VERSION.SDK_INT;

        // Below API 30, keyboard tracking uses a popup with zero width and full height, and
        // LayoutChangeListener watches its layout changes. API 30 and above use OrientationWatcher
        // instead.
        if (sdk < Build.VERSION_CODES.R) {
            KeyboardPopup id = new KeyboardPopup(this);
            id.activity = this;

            Context inflaterContext = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).getContext();
            LinearLayout popupLayout = new LinearLayout(inflaterContext);
            popupLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            id.contentLayout = popupLayout;
            id.setContentView(popupLayout);
            id.setSoftInputMode(21);
            id.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            id.setWidth(0);
            id.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            popupLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(id));

            orientationWatcher = id;
        } else {
            orientationWatcher = new OrientationWatcher(this);
        }

        // The render view sits in a RelativeLayout that has fitsSystemWindows set.
        view.addView(screenMetrics.view);
        setContentView(view);

        Uri intent = this.getIntent().getData();

        // On a fresh activity dataUri starts as null, so it stays null when the launch intent
        // carries no data.
        if (intent != null) {
            this.dataUri = intent;
        }

        this.glThreadLock.catchKey(KeyEvent.KEYCODE_BACK);

        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            BackCallbackRegistrar.registerBackCallback(this.getOnBackInvokedDispatcher(), new BackInvokedForwarder(this));
        }
    }

    @Override
    public final void onDestroy() {
        AppController ctx = (AppController) this.context;

        if (ctx.connection != null) {
            ctx.connection.disconnect();
            ctx.billing.listener = null;
            ctx.billing.release();

            ctx.connection = null;
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();

        if (data != null) {
            this.dataUri = data;
        }
    }

    @Override
    public void onPause() {
        // This shares the lock on this with onServiceDisconnected, so clearing nativeService and
        // setting paused cannot interleave with a disconnect.
        synchronized (this) {
            this.unbindNativeService();
            this.nativeService = null;

            this.application.telemetry.track(ControlHelpers.createLauncherEvent("onPause"));

            paused = true;
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            if (grantResults != null) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, restart the app
                    int flags;

                    // Android 12 and later require an explicit mutability flag on a PendingIntent,
                    // so FLAG_MUTABLE is added there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE;
                    } else {
                        flags = PendingIntent.FLAG_CANCEL_CURRENT;
                    }

                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, this.getIntent(), flags);

                    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // The alarm fires one second after now, for example at t plus 1000 ms for a
                    // current time t. The process exits immediately, and the alarm relaunches the
                    // original intent.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000L, pendingIntent);
                    System.exit(0);
                }
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);

        String stateJson = bundle.getString("stateJson");

        if (stateJson != null) {
            Devson devson = new Devson();

            DevsonObject state;
            try {
                state = devson.parse(stateJson);
            } catch (IOException e) {
                e.printStackTrace();

                return;
            }

            ((AppController) this.context).restoreState(state);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        this.application.telemetry.track(ControlHelpers.createLauncherEvent("onResume"));

        paused = false;

        Object handle = environment.nativeBridge.source;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Devson devson = new Devson();
        // The Devson object from buildState is stored as a single JSON string.
        String stateJson = devson.writeToString(this.buildState());

        outState.putString("stateJson", stateJson);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (this.nativeService != null && this.serviceBinding != null) {
            this.serviceBinding.bindApp(this.nativeService);
            this.serviceBinding = null;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        synchronized (this) {
            this.application.telemetry.track(ControlHelpers.createLauncherEvent("service disconnected"));

            this.nativeService = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        paused = false;
    }

    @Override
    public final void onStop() {
        this.application.telemetry.track(ControlHelpers.createLauncherEvent("onStop"));

        // Runnables queued but not yet run are dropped, under the same lock the queue uses. This
        // happens before the ANR watchdog stops and before super.onStop.
        Array<Runnable> tasks = this.pendingTasks;

        synchronized (tasks) {
            tasks.clear();
        }

        CrashHandler.stopAnrWatchdog();

        super.onStop();
    }
}
