/*
 * Base class for a mixer screen: it wires session and preset controllers to the shared MixService,
 * sizes the UI and loads a theme from the display and user settings, and opens a mixer project.
 * pause builds the factory and both controllers. release then registers them and the screen itself
 * with the service's state machine, task queue and event hub, and stop removes those same
 * registrations. attachProject stores the project and the engine that createComponent falls back
 * to, so it must run before any component id other than 1 or 53 is requested.
 */
package blob.mixer28;

import android.content.Context;
import android.util.DisplayMetrics;

import blob.remote2.TaggedRunnable;
import blob.notify.MixService;
import blob.f0.Dimens;
import blob.config.Config2;
import blob.connection2.SessionState;
import blob.connection2.StateMachine;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.platform.PlatformAdapter;
import blob.events.EventBus;
import blob.filetree.FileNode;
import blob.forwarding.ForwardingDevice;
import blob.host.LauncherDelegate;
import blob.host.ServiceHost;
import blob.annotation.Injected;
import blob.license.UsbNetUtils;
import blob.licensing.LicenseManager;
import blob.presets11.Message;
import blob.presets11.ModelListener;
import blob.presets11.TaskQueue;
import blob.net2.TempFileManager;
import blob.notify.MixService;
import blob.orientation.AbstractScreen;
import blob.uihints.AndroidMeterView;
import blob.popup.MuteGroupsPanel;
import blob.presets4.ThemeSource;
import blob.processor.ProcessorFactory;
import blob.xa0.EventPoster;
import blob.screen.ActivityNavigator;
import blob.events.Tagged;
import blob.session6.PresetRecallListener;
import blob.session6.SessionController;
import blob.storage2.Storage;
import blob.purchase.StoreInitTask;
import blob.purchase.StoreProductsPage;
import blob.theme.ThemeStore;
import blob.legacytheme.ThemeFileLoader;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;

import java.io.IOException;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.global.GlobalSettings;

public abstract class AbstractMixerScreen implements ServiceHost<MixService>, EventBus.StageListing, TransitionListener
{
    /**
     * Injected, not set by the constructor; its config field is the MixService that stop,
     * attachListeners, the theme methods, showEditor and attachProject all read.
     */
    @Injected
    public AndroidMeterView context;

    /**
     * Receives the scale, pixel size and diagonal computed in applyThemeLayout, and its context
     * supplies the Android resources read there.
     */
    public final PlatformAdapter screenMetrics;
    public UsbNetUtils factory;
    public ForwardingDevice project;
    public ProcessorFactory engine;
    /**
     * Both controllers are null until pause creates them, are registered by attachListeners and
     * are detached again in stop.
     */
    public SessionController sceneController;
    public PresetRecallListener pageController;

    public AbstractMixerScreen(PlatformAdapter screenMetrics)
    {
        this.screenMetrics = screenMetrics;
    }

    public abstract LicenseManager createScreenModel();

    public abstract UsbNetUtils createFactory();

    @Override
    public void start()
    {
    }

    @Override
    public void pause()
    {
        // New controllers are created on each call. release must follow, because attachListeners
        // dereferences both without a null check.
        this.factory = this.createFactory();
        this.sceneController = new SessionController(this.context);
        this.pageController = new PresetRecallListener(this.context);
    }

    @Override
    public void stop()
    {
        final MixService channelStripModel = this.context.config;
        final SessionController sceneController = this.sceneController;
        // Before any pause there are no controllers, so only the screen's own registrations are
        // removed below. pageController is expected whenever sceneController exists, since pause
        // creates them together.
        if (sceneController != null) {
            final StateMachine status = sceneController.status;
            if (status != null) {
                status.removeListener(sceneController);
            }
            final PresetRecallListener pageController = this.pageController;
            final TaskQueue taskQueue = pageController.sessionRef.taskQueue;
            // The removal holds the queue's lock, like the add in attachListeners. A null queue
            // also skips the event 12 unsubscribe and the dialog reset.
            if (taskQueue != null) {
                synchronized (taskQueue) {
                    taskQueue.items.remove(pageController);
                }
                pageController.sessionRef.eventHub.unsubscribe(12, pageController);
                pageController.presetDialog = null;
            }
        }
        // These undo the screen's own event 1 subscription and state listener whether or not any
        // controllers exist.
        channelStripModel.stateMachine.removeListener(this);
        channelStripModel.eventHub.unsubscribe(1, this);
    }

    @Override
    public Tagged getService()
    {
        return null;
    }

    @Override
    public void release()
    {
        // Registration happens here, not in start, which is empty.
        this.attachListeners();
    }

    public final void attachListeners() {
        final MixService channelStripModel = this.context.config;
        final SessionController sceneController = this.sceneController;
        // The session controller is pointed at this service's state machine before it listens, so
        // stop later removes it from that same machine.
        sceneController.connection = channelStripModel;
        sceneController.status = channelStripModel.stateMachine;
        sceneController.status.addListener(sceneController);
        sceneController.status.replayTo(sceneController);
        final PresetRecallListener pageController = this.pageController;
        pageController.sessionRef = channelStripModel;
        final TaskQueue taskQueue = channelStripModel.taskQueue;
        // Adds under the queue's lock, the same lock stop takes to remove it.
        synchronized (taskQueue) {
            taskQueue.items.add(pageController);
        }
        // Event 12 goes to the preset controller and event 1 goes to this screen's handle method;
        // stop unsubscribes both ids.
        channelStripModel.eventHub.subscribe(12, pageController);
        channelStripModel.eventHub.subscribe(1, this);
        channelStripModel.stateMachine.addListener(this);
        channelStripModel.stateMachine.replayTo(this);
    }

    public final <T extends AbstractScreen<?, ?, ?>> T createComponent(final int n) {
        final AndroidMeterView context = this.context;
        final Config2 config2;
        // Ids 1 and 53 are built directly from the context. Any other id, say 7, goes to
        // engine.registry, so attachProject must have set engine first.
        if (n != 1) {
            if (n != 53) {
                config2 = null;
            } else {
                config2 = new StoreProductsPage(context);
            }
        } else {
            config2 = new StoreInitTask(context);
        }
        if (config2 != null) {
            final T t = (T)config2;
            return t;
        }
        return (T)this.engine.registry.createItem(n);
    }

    /**
     * Subclass hook; the base screen reports no recording support.
     */
    public boolean supportsRecording() {
        return false;
    }

    /**
     * True when a licence unlocks the pro features (quick link, presets) for the loaded mixer.
     */
    public boolean isUnlocked() {
        return false;
    }

    @Override
    public final void onTransition(final Transition transition, final Object o) {
    }

    /**
     * Returning true makes attachProject skip its reset of the user's display settings.
     */
    public boolean shouldHideSettings() {
        return false;
    }

    public final void showEditor(final ActivityNavigator owner, final Widget widget) {
        final MixService channelStripModel = this.context.config;
        // Does nothing until a session is loaded. Otherwise the panel is tied to the current
        // session and anchored at the widget before removeFromParent is called on it.
        if (channelStripModel != null && channelStripModel.currentSession != null) {
            final MuteGroupsPanel muteGroupsPanel = new MuteGroupsPanel(channelStripModel.currentSession, owner);
            muteGroupsPanel.anchor = widget;
            muteGroupsPanel.removeFromParent();
        }
    }

    public void onProjectLoaded(final ForwardingDevice forwardingDevice) {
    }

    public final void showDefaultTheme() {
        // Loads the first built-in theme without auto applying it, ignoring every callback through
        // NoOpListener; the default list needs at least one child. This is the fallback for each
        // failure in applyThemeLayout.
        final ThemeSource themeSource = new ThemeSource(null, new ThemeStore(), null, null, this.context);
        themeSource.autoApply = false;
        themeSource.load((FileNode) ThemeStore.defaultThemes().children.get(0), new NoOpListener());
    }

    public final void applyThemeLayout() {
        final MixService channelStripModel = this.context.config;
        // The user scale is capped at 4, and the screen scale is density times it: density 2.0
        // with uiScale 1.5 gives 3.0, while uiScale 6 is cut to 4 and gives 8.0.
        final float min = Math.min(4.0f, channelStripModel.globalSettings.uiScale);
        final Context context = this.screenMetrics.context;
        // The low four bits of screenLayout hold Android's screen size class.
        final int n = context.getResources().getConfiguration().screenLayout & 0xF;
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.screenMetrics.scale = (Dimens.density = displayMetrics.density) * min;
        final PlatformAdapter screenMetrics = this.screenMetrics;
        final int widthPixels2;
        final int widthPixels = widthPixels2 = displayMetrics.widthPixels;
        screenMetrics.width = widthPixels2;
        final PlatformAdapter screenMetrics2 = this.screenMetrics;
        final int heightPixels = displayMetrics.heightPixels;
        screenMetrics2.height = heightPixels;
        // Diagonal in inches, from pixels over dots per inch on each axis: 1080 by 1920 pixels at
        // 480 dpi gives 2.25 and 4.0 inches, so about 4.59.
        this.screenMetrics.diagonal = (float)Math.sqrt(Math.pow(widthPixels / displayMetrics.xdpi, 2.0) + Math.pow(heightPixels / displayMetrics.ydpi, 2.0));
        Dimens.screenWidth = Dimens.widthPixels = widthPixels;
        Dimens.screenHeight = Dimens.heightPixels = heightPixels;
        Dimens.screenInches = Dimens.diagonalInches = this.screenMetrics.diagonal;
        Dimens.osScaling = displayMetrics.density;
        final float n2 = this.screenMetrics.scale;
        // Screen size class 3 is large, 4 is extra large
        if (n != 3 && n != 4) {
            // Small and normal screens. rowHeight and buttonSize are rounded to whole pixels while
            // the other sizes stay fractional; at scale 3.0, rowHeight is 216 and buttonSize is
            // 135.
            Dimens.strokeWidth = 3.0f * n2;
            Dimens.lineWidth = 4.0f * n2;
            final int rowHeight = Math.round(72.0f * n2);
            Dimens.rowHeight = rowHeight;
            Dimens.knobSize = 58.0f * this.screenMetrics.scale;
            Dimens.sliderHeight = 43.0f * this.screenMetrics.scale;
            Dimens.labelHeight = 40.0f * this.screenMetrics.scale;
            Dimens.buttonSize = Math.round(45.0f * this.screenMetrics.scale);
            Dimens.paddingSmall = 20.0f * this.screenMetrics.scale;
            Dimens.paddingLarge = 34.0f * this.screenMetrics.scale;
            final float cornerRadius = 75.0f * this.screenMetrics.scale;
            Dimens.cornerRadius = cornerRadius;
            Dimens.iconSize = 8.0f * this.screenMetrics.scale;
            this.screenMetrics.refresh();
            // baseSize is read only after refresh, so textSize and spacing follow whatever value
            // it holds at that point.
            final float baseSize = Dimens.baseSize;
            Dimens.textSize = 0.62f * baseSize;
            Dimens.spacing = baseSize * 0.4f;
        }
        else {
            // Large and extra large screens get bigger controls. Extra large also gets taller
            // labels and larger text, 60 and 0.8 against 47 and 0.7 for large.
            Dimens.strokeWidth = 3.0f * n2;
            Dimens.lineWidth = 7.0f * n2;
            Dimens.rowHeight = 90.0f * n2;
            Dimens.knobSize = 90.0f * n2;
            Dimens.sliderHeight = 60.0f * n2;
            Dimens.labelHeight = ((n == 4) ? 60.0f : 47.0f) * n2;
            Dimens.buttonSize = 57.0f * n2;
            Dimens.paddingSmall = 30.0f * n2;
            Dimens.paddingLarge = 40.0f * n2;
            Dimens.cornerRadius = 95.0f * n2;
            Dimens.iconSize = 13.0f * n2;
            this.screenMetrics.refresh();
            final float baseSize2 = Dimens.baseSize;
            Dimens.textSize = ((n == 4) ? 0.8f : 0.7f) * baseSize2;
            Dimens.spacing = baseSize2 * 0.5f;
        }
        // The derived spacing and size aliases follow from the base sizes set above.
        Dimens.setScale(this.screenMetrics.scale, displayMetrics.density);
        // The saved theme is matched by exact file name and the first match wins. No match,
        // including a null name, falls back to the built-in theme.
        final String themeName = channelStripModel.globalSettings.userAppSettings.themeName;
        try {
            final TempFileManager tempFileManager = channelStripModel.tempFiles;
            final Storage storage = (Storage) tempFileManager.storage;
            // Storage is checked before each use, and any IOException from the checks or the
            // listing also falls back to the default theme.
            TempFileManager.checkStorage(storage);
            final ThemeFileLoader themeFileLoader = new ThemeFileLoader(storage);
            final Storage storage2 = (Storage) tempFileManager.storage;
            TempFileManager.checkStorage(storage2);
            final ThemeSource themeSource = new ThemeSource(themeFileLoader, new ThemeStore(storage2), null, null, this.context);
            FileNode fileNode = null;
            for (final FileNode fileNode2 : themeSource.listFiles().children) {
                if (fileNode2.file.getName().equals(themeName)) {
                    fileNode = fileNode2;
                    break;
                }
            }
            if (fileNode == null) {
                this.showDefaultTheme();
                return;
            }
            themeSource.autoApply = false;
            themeSource.load(fileNode, new ModelListener() {
                @Override
                public void onProgress(final int n) {
                }

                @Override
                public void onError(final Message message) {
                    // Only a failed load falls back; progress, completion and cancellation are
                    // ignored.
                    AbstractMixerScreen.this.showDefaultTheme();
                }

                @Override
                public void onComplete(final Message message) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
        catch (IOException ex) {
            this.showDefaultTheme();
        }
    }

    public final void attachProject(final ForwardingDevice forwardingDevice) {
        // The project and engine are stored before the folder step, so they stay set even if that
        // step fails.
        this.project = forwardingDevice;
        this.engine = forwardingDevice.createDecoder(this.context);
        final MixService channelStripModel = this.context.config;
        // Creates a storage folder named after the project's delegate. On failure the message is
        // posted and the method returns before onProjectLoaded and the settings reset.
        try {
            ((Storage) channelStripModel.tempFiles.storage).subfolder(forwardingDevice.delegate.getName());
        }
        catch (IOException ex) {
            EventPoster.post(0, ex.getMessage());
            return;
        }
        this.onProjectLoaded(forwardingDevice);
        final GlobalSettings globalSettings = channelStripModel.globalSettings;
        // Subclasses returning true keep the user's settings as they are.
        if (this.shouldHideSettings()) {
            return;
        }
        final AppSettings userAppSettings = globalSettings.userAppSettings;
        // Otherwise each project load switches off these display and control options and sets
        // midiMode to 0.
        userAppSettings.showGainReductionTimeline = false;
        userAppSettings.midiMode = 0;
        userAppSettings.showMeterbridge = false;
        userAppSettings.useLayersForMeterBridge = false;
        userAppSettings.spillSettings.enabledSetting = false;
        userAppSettings.showFxInMutePopup = false;
        userAppSettings.useOnAsMute = false;
        userAppSettings.useMuteForSends = false;
        userAppSettings.useSofColorForFaderSlot = false;
        userAppSettings.useSofColorForFaderKnob = false;
        userAppSettings.useChannelColorForFaderSlot = false;
        userAppSettings.useChannelColorForFaderKnob = false;
        userAppSettings.showEffectiveLevelIndicator = false;
    }

    @Override
    public final void handle(final int n, final Object o, final Object o2) {
        // Reacts only to event 1, the id attachListeners subscribed this screen to. The event is
        // ignored while the session sub state is SYNCHRONIZING; otherwise a runnable tagged 15 for
        // the loader runs through BlockingTask on the main thread.
        if (n == 1) {
            final LauncherDelegate delegate = this.context;
            if (delegate.config.stateMachine.current.subState != SessionState.SYNCHRONIZING) {
                final ActivityNavigator navigator = delegate.renderer.loader;
                new BlockingTask(new TaggedRunnable(15, navigator)).runOnMainThread();
            }
        }
    }
}
