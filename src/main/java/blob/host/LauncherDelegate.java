/*
 * Runs the app's lifecycle for an Android launcher. start loads settings, builds the StageView
 * session with its font, textures and renderer, wires the launcher to connection events and sends
 * a created telemetry event. pause works as the resume step: it tracks resume and, when the UI was
 * stopped, builds it up again and applies any resize that arrived in between. stop clears resumed
 * and may snapshot the activity stacks. resize is deferred while not resumed and otherwise runs
 * under the config lock.
 */
package blob.host;

import blob.d4.SettingsCodec;
import blob.notify.MixService;
import blob.crash2.CrashHandler;
import blob.xa0.EventPoster;
import blob.file.VersionInfo;
import blob.lang.LocalizedName;
import blob.gainmix.ViewModelWrapper;
import blob.geom.IntPoint;
import blob.launcher.AppController;
import blob.launcher.DeviceIdentity;
import blob.notify.MixService;
import blob.render2.BatchRenderer;
import blob.license4.LicenseData;
import blob.base.Lifecycle;
import blob.failure.NamedItem;
import blob.orientation.AbstractScreen;
import blob.palette3.Palette;
import blob.presetgrid.TaskRunner;
import blob.mixer28.AbstractMixerScreen;
import blob.events.StackManager;
import blob.events.StageView;
import blob.events.Tagged;
import blob.storage2.StorageException;
import blob.textures.FontConfig;
import blob.textures.TextureManager;
import blob.timing2.BlockingTask;
import blob.timing2.FrameTiming;
import blob.common2.CommonUtil;
import blob.uihints.AndroidMeterView;
import blob.ui3.Widget;

import java.util.Iterator;

import lombok.SneakyThrows;

import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;
import org.dranevik.mixingstation.telemetry.TelemetrySink;
import org.dranevik.ms.android.MsAndroidLauncher;

/**
 * Drives start-up, resume and resize. The host must also be an AbstractMixerScreen and
 * AppController, and its service a StackManager, as the casts require.
 */
public class LauncherDelegate<CONTEXT extends ServiceHost<SERVICE>, SERVICE>
implements Lifecycle
{
	public static int createCount;
	public static long startNanos;
	public static long lastNanos;
	/**
	 * Id of the thread that last called start.
	 */
	public static long threadId;
	public static long startTime = FrameTiming.FRAME_NANOS_60HZ;
	public static long elapsedTotal = 0;
	public static int sessionIndex = 1;


	public final MsAndroidLauncher launcher;
	public final CONTEXT context;
	public final Tagged serviceHost;

	/**
	 * start reads this without assigning it, so it must be set before start is called.
	 */
	public MixService config;
	/**
	 * A null-object view until start puts the built session here.
	 */
	public StageView renderer = new StageView.NullStageView();
	/**
	 * Set by start and pause and cleared by stop; while false, resize only records its arguments.
	 */
	public boolean resumed = false;
	/**
	 * The latest size asked for while not resumed; a later request replaces an earlier one, and
	 * pause applies it and then clears it.
	 */
	public IntPoint pendingResize;
	/**
	 * A no-op sink until start puts the Telemetry singleton here.
	 */
	public TelemetrySink telemetry = new TelemetrySink.NoOpTelemetrySink();
	/** The theme that this delegate's widgets draw with: the app's palette. */
	public final Palette theme = Widget.PALETTE;

	/**
	 * The caller's target type picks PRESENTER; the cast is unchecked, so a wrong type fails only
	 * where the result is used.
	 */
	public final <PRESENTER extends AbstractScreen<?, ?, ?>> PRESENTER getComponent(int screenComponent)
	{
		return ((AbstractMixerScreen)context).createComponent(screenComponent);
	}

	@SuppressWarnings("unchecked")
	public LauncherDelegate(MsAndroidLauncher launcher, ServiceHost host) {
		this.launcher = launcher;
		this.context = (CONTEXT) host;
		AbstractMixerScreen screen = (AbstractMixerScreen) host;
		screen.context = (AndroidMeterView) this;
		this.serviceHost = host.getService();
	}

	@Override
	public void start()
	{
		final TelemetrySink sink = this.telemetry = Telemetry.getInstance();
		((Telemetry)sink).baseDir = CommonUtil.environment.getName();
		threadId = Thread.currentThread().getId();

		try
		{
			// A failed settings load does not stop start-up; the error is posted to the main
			// thread in a TaskRunner tagged 4.
			this.config.loadGlobalSettings();
		}
		catch (final StorageException error)
		{
			new BlockingTask(new TaskRunner(4, error)).postToMainThread();
		}

		CONTEXT serviceHost = this.context;

		((AbstractMixerScreen)serviceHost).applyThemeLayout();
		StackManager sh = (StackManager)this.serviceHost;

			final AndroidMeterView meterView = sh.context;
			sh.session = new StageView(meterView, sh);
			System.nanoTime();

			// The font id comes from the meter view's config, not from this.config.
			final MixService settings = meterView.config;
			final String fontId = settings.globalSettings.fontId;

			// the configured font is searched among the first four, else the first one is used
			final LocalizedName[] fonts = FontConfig.defaultFonts();
			LocalizedName font = null;
			// FontConfig.defaultFonts() must return at least four entries, or this loop throws.
			for (int index = 0; index < 4; index++)
			{
				if (fonts[index].key.equals(fontId))
				{
					font = fonts[index];
					break;
				}
			}
			// e.g. fontId equal to fonts[2].key selects fonts[2]; a match only beyond index 3, or
			// none, gives the first entry of a new defaultFonts() call.
			if (font == null)
				font = FontConfig.defaultFonts()[0];

			// The TextureManager is stored on the session and also fed to the BatchRenderer, so
			// both use the same textures.
			final TextureManager textures = sh.session.sceneState = new TextureManager(settings.tempFiles, font);
			sh.session.renderBatch = new BatchRenderer(textures);
			System.nanoTime();
			sh.session.rebuildMapView();

		this.renderer = sh.session;
		// From here resize no longer defers.
		this.resumed = true;

		MsAndroidLauncher led = this.launcher;
		{
			led.prepareUi();
          this.config.stateMachine.addListener(led);
          // The launcher hears state machine changes and events of kind 6 on the config's event
          // hub.
          this.config.eventHub.subscribe(6, led);
			led.updateOrientation();
			EventPoster.bus = new ViewModelWrapper(this.renderer);
		}

		this.renderer.attachRoot();
		
		// start ends by pausing the host, after the renderer's root is attached.
		serviceHost.pause();

		led.scheduleStartup();
		CrashHandler.startAnrWatchdog();
		String versionRaw = new VersionInfo(led).toString();
		String hwid = "unknown";
		String email;

		final AppController controller = (AppController)serviceHost;
		// The uid is the MD5 hex of the first active licence's email; with no licence it falls
		// back to the hashed Android id, then to unknown.
		final Iterator iterator = controller.engine2.activeLicenses.iterator();
		if (iterator.hasNext())
			email = SettingsCodec.md5Hex(((LicenseData)iterator.next()).email);

		else
		{
			email = "unknown";
			try
			{
				email = ((DeviceIdentity)controller.engine2.deviceInfo).hashedAndroidId();
			}
			catch (final NamedItem exception)
			{
				// the fallback value stays
			}
		}
		
		try
		{
			// The hardware id is looked up on its own, so it can be known when the uid came from a
			// licence.
			hwid = ((DeviceIdentity)controller.engine2.deviceInfo).hashedAndroidId();
		}
		catch (final NamedItem exception)
		{
			// the fallback value stays
		}

		// The same four values go into the tracked created event below.
		this.telemetry.trackError(versionRaw, "android", email, hwid);
		final TelemetryEvent event = new TelemetryEvent("app", "created");
		event.addData("uid", email);
		event.addData("hwid", hwid);
		event.addData("version", versionRaw);
		event.addData("platform", "android");
		this.telemetry.track(event);
	}

	@Override
	public void pause()
	{
        {
			// Tracked on every call, even when the UI is already up.
			this.telemetry.track(new TelemetryEvent("app", "resume"));

			if (!this.resumed)
			{
				CONTEXT serviceHost = this.context;
				((AbstractMixerScreen)serviceHost).applyThemeLayout();

				{
					// Set before the pending resize below, so that resize runs now instead of
					// being recorded again.
					this.resumed = true;

					MsAndroidLauncher led = this.launcher;
					{
						led.prepareUi();
                      this.config.stateMachine.addListener(led);
                      this.config.eventHub.subscribe(6, led);
						led.updateOrientation();
					}
					StackManager sh = ((StackManager)this.serviceHost);
					{
						// Stacks are persisted before the host is released and start-up is
						// scheduled.
						sh.persistStacks();
					}
					serviceHost.release();
					led.scheduleStartup();

					final IntPoint pending = this.pendingResize;
					if (pending != null)
					{
						this.resize(pending.x, pending.y);
						// Cleared only after the resize has run.
						this.pendingResize = null;
					}
				}

			}
		// The watchdog is started on every call, whether or not the UI was rebuilt.
		CrashHandler.startAnrWatchdog();
        }
	}

	/**
	 * The activity paused: the screen's listeners and store connection are released, and the next
	 * resume (pause()) builds the UI up again.
	 */
	@Override
	public void stop()
	{
		this.telemetry.track(new TelemetryEvent("app", "pause"));
		// While false, resize only records sizes, and the next pause rebuilds the UI.
		this.resumed = false;
		// Unless connected, the screens shown, each with its current state, are what the next
		// resume brings back (persistStacks).
		blob.screen.ActivityNavigator shown = this.renderer.loader;
		// Needs a current activity and a non-empty activity stack; the state is written into the
		// top entry.
		if (this.config.stateMachine.current.phase != blob.connection2.ConnectionState.CONNECTED && shown.currentActivity != null && !shown.activityStack.activityStack.isEmpty()) {
			shown.currentActivity.buildState(shown.activityStack.activityStack.peek().state = new blob.devson.DevsonObject());
			((StackManager) this.serviceHost).snapshotStacks((java.util.ArrayList) this.config.stacks.entries);
		}
		// The context is stopped last, after the state snapshot.
		this.context.stop();
	}

	@SneakyThrows
	public final void resize(final int width, final int height)
	{
		// Only the latest size is kept; pause applies it once the UI is resumed.
		if (!this.resumed)
		{
			this.pendingResize = new IntPoint(width, height);

			return;
		}

		// resizeReq is tracked before the lock is taken and resize after, so telemetry shows
		// requests that never got the lock.
		final TelemetryEvent request = new TelemetryEvent("app", "resizeReq");
		request.addData("width", String.valueOf(width));
		request.addData("height", String.valueOf(height));
		this.telemetry.track(request);

		{try (AutoCloseable authLock = this.config.lock.acquire(4100L))
		{
			final TelemetryEvent resized = new TelemetryEvent("app", "resize");
			resized.addData("width", String.valueOf(width));
			resized.addData("height", String.valueOf(height));
			this.telemetry.track(resized);
			
			this.renderer.resize(width, height);
		}}
	}
}
