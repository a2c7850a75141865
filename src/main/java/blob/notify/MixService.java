/*
 * Owns the state of one mixer session and connects the app's services to it. The constructor
 * builds the event hub, state machine, listener registry and connection on one OverflowingExecutor
 * and starts it. loadSession then creates a settings bundle manager, builds the per-session
 * managers through initSessionState and startDevices, and restores the saved scopes into them.
 * stopAll autosaves and tears those managers down again. Most managers register with the bundle
 * manager under a scope, so saving and loading reach them, and two are also added to the OSC
 * codec's target list. Most fields that loadSession sets are null before the first load and after
 * stopAll, so their getters may return null.
 */
package blob.notify;

import blob.items.ActionSource;
import blob.pending.ActionFactory;
import blob.eqsettings.EqSettingsStore;
import blob.session.TrialTimer;
import blob.scope.ScopeBinder;
import blob.applink.AppLinkService;
import blob.net.Binding;
import blob.batchedit.DependencyRepository;
import blob.preset3.PresetSource;
import blob.preset3.PresetInfo;
import blob.preset3.SettingsBundleManager;
import blob.channels.ChannelStrip;
import blob.common2.CommonUtil;
import blob.exception.MixerConfigurationException;
import blob.ju.MixTarget;
import blob.connection2.MixerConnection;
import blob.connection2.SessionState;
import blob.connection2.StateMachine;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.console5.ControlHelpers;
import blob.dca.DcaManager;
import blob.devson.DevsonException;
import blob.wireless2.SearchHost;
import blob.slider.callback.EnabledListener;
import blob.events.Dispatchable;
import blob.events.EventBus;
import blob.diagnostics.LogBuffer;
import blob.diagnostics.OverflowingExecutor;
import blob.executor.ExecutorWrapper;
import blob.net2.TempFileManager;
import blob.ganging.ChannelGang;
import blob.presetgrid.JobRunner;
import blob.layer3.LayerHost;
import blob.layer3.LayerManager;
import blob.webclient.LicenseClient;
import blob.subscription.ListenerRegistry;
import blob.tracking.TrackerBroadcast;
import blob.macro.MacroController;
import blob.macro.MacroManager;
import blob.items2.MidiDeviceManager;
import blob.mixsession.MixerBase;
import blob.network6.NetworkAdapter;
import blob.binding7.Slot;
import blob.sections.OscMessageCodec;
import blob.b80.Packet;
import blob.presets11.TaskQueue;
import blob.pref.ValueHolder;
import blob.queue.MessageQueue;
import blob.timer2.RampScheduler;
import blob.gainmix.ReGainController;
import blob.gainmix.ReGainHost;
import blob.gainmix.ReGainRegistry;
import blob.gainmix.ViewModelWrapper;
import blob.host.LauncherDelegate;
import blob.settings7.SettingsLoadException;
import blob.settings7.SourceException;
import blob.remote2.TaggedRunnable;
import blob.storage2.Storage;
import blob.storage2.StorageException;
import blob.license.UsbNetUtils;
import blob.channel.TaskRunner;
import blob.text.TextValue;
import blob.util2.ListUtils;
import blob.wireless.WirelessDeviceBinder;
import blob.rf.FieldGroup;
import blob.shared2.WorkTagStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import org.dranevik.mixingstation.core.data.console.extras.regain.ReGainSettings;
import org.dranevik.mixingstation.core.ganging.ChannelGanging;
import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;
import org.dranevik.mixingstation.core.settings.secret.SecretStorage;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;
import org.dranevik.mixingstation.gdx.app.link.ActivityLink;
import org.dranevik.mixingstation.gdx.data.settings.GdxGlobalSettings;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;
import org.dranevik.mixingstation.integrations.wireless.WirelessManager;
import org.dranevik.mixingstation.integrations.wireless.data.RfMirrorBridge;
import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;

public class MixService implements
        AppComponents,
        TransitionListener, EventBus.Handler
{
    public final TextValue statusText;
    /**
     * autosave and shutdownStorage do nothing when this is null; loadSession, startDevices and
     * initSessionState require it to be set.
     */
    public final GdxGlobalSettings globalSettings;
    /**
     * The executor that runs posted work. It is passed to eventHub, stateMachine and
     * listenerRegistry, getMessageQueue returns it, the constructor starts it and dispose stops
     * it.
     */
    public final OverflowingExecutor eventBus;
    public final TempFileManager tempFiles;
    /**
     * This service subscribes to codes 1 and 15 on it, which arrive in handle. DcaManager is built
     * on it and unsubscribes from code 1 in stopAll. getDispatchable returns it.
     */
    public final EventBus eventHub;
    public final SelectionState selection = new SelectionState();
    /**
     * Set at the start of loadSession, written by shutdownStorage and nulled by stopAll.
     */
    public MixerSessionSettings mixerSettings;
    /**
     * Listeners added in the shown code are this service (IDLE handling) and the TaskQueue
     * (CONNECTION_LOST handling).
     */
    public final  StateMachine stateMachine;
    /**
     * Built by initSessionState and registered as a settings scope. handle reloads it on code 1,
     * and stopAll nulls it.
     */
    public LayerManager layerManager;
    /** The session's custom layouts, channel strip presets and layout themes (scope 1). */
    public CustomLayoutManager customLayouts;
    /** The channel strip items of the app-wide channel strip settings, used where no preset is chosen. */
    public ChannelStripItems defaultItems;
    public SuperRack superRack;
    public DcaManager dcaManager;
    public MacroManager macroManager;

    /**
     * Starts as the no-op implementation, so it is not null unless something assigns null.
     */
    public EnabledListener enabledListener = new EnabledListener.NoOpEnabledListener();

    public final ListenerRegistry listenerRegistry;
    public final MixerConnection mixerConnection;
    /**
     * Starts as a ViewModelWrapper, is replaced by a WorkTagStore in startDevices, and is reset to
     * a new ViewModelWrapper by stopAll, so getReGainHost does not return null in the shown code.
     */
    public ReGainHost reGainHost = new ViewModelWrapper();
    /** The UI delegate that shows this service; set by attach, null until then. */
    public LauncherDelegate<?, ?> delegate;
    /** Held while the UI resizes against this service. */
    public final SessionLock lock = new SessionLock();
    public final LogBuffer logBuffer;

    public final TaskQueue taskQueue;
    public AppLinkService<?> appLink;
    public final LicenseClient licenseClient = new LicenseClient();
    public final SecretStorage secretStorage = new SecretStorage();
    /**
     * While a session runs, its target list holds the MIDI driver and the macro manager; stopAll
     * clears it.
     */
    public final OscMessageCodec oscCodec = new OscMessageCodec(3);
    /**
     * Saves and loads scoped session settings. It is replaced on each loadSession and nulled by
     * stopAll, so setMidiDriver, startDevices, initSessionState and releaseMidiDriver need a
     * loaded session.
     */
    public SettingsBundleManager session;
    /**
     * The loaded mixer; stopAll autosaves and releases it when set.
     */
    public MixerBase<?> currentSession;
    /**
     * Its changeCount holds the driver code it was built for, which setMidiDriver compares
     * against.
     */
    public MidiDeviceManager midiDriver;
    /** The mixer's own channel-link and quick-gang flags shown in the app status group. */
    public final blob.mixer.ChannelLinkStatus channelLinks = new blob.mixer.ChannelLinkStatus();
    public ChannelGanging channelGanging;
    public WirelessManager wirelessManager;
    public WirelessDeviceBinder wirelessBinder;
    /**
     * Built on the environment's executor rather than on eventBus.
     */
    public final RampScheduler rampScheduler;
    /** The app's clipboard: one entry, stored under a key (database) that a paste must name. */
    public final DependencyRepository clipboard = new DependencyRepository();
    /** The saved activity stacks of the screens, kept across reconnects and recreation. */
    public final EqSettingsStore stacks = new EqSettingsStore();
    /** The scope masks last chosen in the preset lists and in the copy dialog. */
    public final ScopeBinder.Setting storage = new ScopeBinder.Setting(), bufferSetting = new ScopeBinder.Setting();
    /** The buses whose sends the reset-sends popup last reset. */
    public final ResetSendsConfig resetSendsConfig = new ResetSendsConfig();
    /** The running trial of a mixer without a license; null when none runs. */
    public TrialTimer trialTimer;



    /**
     * Builds the session-independent parts; no mixer is loaded until loadSession.
     */
    public MixService(GdxGlobalSettings globalSettings_, OverflowingExecutor eventBus_, TempFileManager tempFileManager_){
        TextValue statusText = new TextValue();
        statusText.value = "";
        this.statusText = statusText;
        this.globalSettings = globalSettings_;
        this.eventBus = eventBus_;
        this.tempFiles = tempFileManager_;

        // The order of these lines matters: eventHub and stateMachine need the executor, the
        // registry needs both, and MixerConnection receives this service before the remaining
        // fields are assigned.
        this.eventHub = new EventBus(eventBus_);
        this.stateMachine = new StateMachine(eventBus_);
        this.listenerRegistry = new ListenerRegistry(eventHub, stateMachine, eventBus_);
        this.mixerConnection = new MixerConnection(this);
        this.logBuffer = new LogBuffer(eventHub);

        // Makes onTransition see state changes, so entering IDLE posts a TaskRunner.
        this.stateMachine.addListener(this);
        this.eventBus.start();
        // Codes 1 and 15 are delivered to handle.
        this.eventHub.subscribe(1, this);
        this.eventHub.subscribe(15, this);
        // TaskQueue's constructor adds itself to stateMachine, so it must follow the stateMachine
        // assignment.
        this.taskQueue = new TaskQueue(this);
        this.rampScheduler = new RampScheduler(CommonUtil.environment.getExecutor());

    }

    /**
     * Ends the current session. It clears the selection listeners and values, cancels queued tasks
     * and any trial, autosaves and releases the mixer, then detaches and drops each session
     * manager in turn. Each manager field is checked for null, so an unset one is skipped.
     */
    public void stopAll(){

		// Listeners are removed before the values are reset below, so the removed listeners are
		// not told of those resets.
		this.selection.selectedValue.clearListeners();
		this.selection.peqSelection.clearListeners();
        this.selection.channelSelection.clearListeners();
        this.selection.spiSelection.clearListeners();

        // The PEQ selection goes back to index 0; the channel and value selections go back to
        // null.
        this.selection.peqSelection.set(0, null);
        this.selection.channelSelection.set(null, null);
        this.selection.selectedValue.set(null, null);
        taskQueue.cancel();

        // A trial ends with its session.
        if (trialTimer != null) {
            trialTimer.cancel();
            trialTimer = null;
        }

        // autosave(-1) first writes the settings files through shutdownStorage, then saves the
        // default bundle with no scope list if autosave is allowed. An IOException is only
        // broadcast, and release still runs.
        if (currentSession != null){
            try {
                autosave(-1);
            } catch (IOException e) {
                TrackerBroadcast.broadcastEvent("MixService", "Could not autosave: " + e.getMessage());
            }

            this.currentSession.release();
        }


        if (this.wirelessManager != null){
            this.wirelessManager.clearAll();
			this.wirelessManager = null;
        }

		// The binder stops listening to the wireless channels and closes its device sessions while
		// holding its monitor. It then removes each link's listener from the link's channel value
		// and from the first value of every linked strip before the lists are emptied.
		WirelessDeviceBinder wirelessBinder = this.wirelessBinder;
		if (wirelessBinder != null){
			wirelessBinder.wireless.channels.removeListener(wirelessBinder);
			synchronized (wirelessBinder) {
				for (Object deviceSession : wirelessBinder.sessions) {
					((WirelessDeviceBinder.DeviceSession) deviceSession).close();
				}
				wirelessBinder.sessions.clear();
			}
			for (Object item : wirelessBinder.links) {
				WirelessDeviceBinder.ChannelLink link = (WirelessDeviceBinder.ChannelLink) item;
				Slot<Integer> channelValue = link.channelValue;
				if (channelValue != null) {
					channelValue.removeListener(link);
				}
				for (ChannelStrip strip : link.strips) {
					Slot<Integer> stripValue = strip.values[0].observable();
					if (stripValue != null) {
						stripValue.removeListener(link);
					}
				}
			}
			wirelessBinder.links.clear();
			this.wirelessBinder = null;
		}

        // Disconnects, then removes the listener that startDevices added to the state machine of
        // the rack's own context.
        if (this.superRack != null){
            this.superRack.disconnect();
            this.superRack.context.stateMachine.removeListener(this.superRack);
			this.superRack = null;
        }

        rampScheduler.stop();

        // Detaches the macro manager from its host's state machine, marks it disconnected and
        // stops every macro. It stays in the codec target list until that list is cleared below.
        MacroManager macroManager = this.macroManager;
        if (macroManager != null){
            macroManager.host.stateMachine.removeListener(macroManager);
            macroManager.connected = false;
            for (Object macro : macroManager.macros) {
                ((MacroController) macro).stop();
            }
            this.macroManager = null;
        }

		// The same teardown as releaseMidiDriver, except that removal from the codec list and the
		// scope map is left to the codec clear and the bundle manager drop below.
		MidiDeviceManager midiDriver = this.midiDriver;
		if (midiDriver != null){
			midiDriver.eventBus.removeListener(midiDriver);
			midiDriver.throttler.stop();
			midiDriver.clear();
			this.midiDriver = null;
		}

		if (this.appLink != null){
			this.appLink.stop();
			this.appLink = null;
		}


        // Stops the DCA manager receiving code 1 from eventHub before clearing it.
        DcaManager dcaManager = this.dcaManager;
        if (dcaManager != null){
            dcaManager.bus.unsubscribe(1, dcaManager);
            dcaManager.clearAll();
			this.dcaManager = null;
        }

        channelLinks.reset(this);
        ChannelGanging channelGanging = this.channelGanging;
        // Turns the pending state off, records whether the active state was on and switches it
        // off, releases every gang's links, and then stops listening to the dispatcher.
        if (channelGanging != null){
            ValueHolder enabled = channelGanging.pendingState;
            Boolean off = Boolean.FALSE;
            enabled.set(off, channelGanging);
            ValueHolder linked = channelGanging.activeState;
            // remember whether linking was on before switching it off
            if ((Boolean) linked.value) {
                channelGanging.config.wasActive = true;
                linked.set(off, channelGanging);
            } else {
                channelGanging.config.wasActive = false;
            }
            for (Object gang : channelGanging.gangs) {
                ((ChannelGang) gang).releaseLinks();
            }
            channelGanging.dispatcher.removeListener(channelGanging);
            this.channelGanging = null;
        }

		((ArrayList) oscCodec.target).clear();
        // The codec target list has just been cleared; the bundle manager and layout fields are
        // now dropped, so the next loadSession starts from new objects.
        this.session = null;
		this.layerManager = null;
		this.customLayouts = null;
		this.defaultItems = null;
        // A fresh placeholder rather than null, so getReGainHost keeps returning an object.
        this.reGainHost = new ViewModelWrapper();

        mixerSettings = null;
        currentSession = null;

        ((Telemetry) Telemetry.getInstance()).track(new TelemetryEvent("srv", "consoleStopped"));
    }

    /**
     * Only entering IDLE is acted on. It tracks the event and posts a TaskRunner with code 3 to
     * the executor; every other transition is ignored.
     */
    @Override
    public final void onTransition(Transition transition, Object arg) {
        if (transition.isEntering(SessionState.IDLE)){
            ((Telemetry) Telemetry.getInstance()).track(new TelemetryEvent("srv", "scIdle"));
            TaskRunner task = new TaskRunner(3, this);
            eventBus.post(task);
        }
    }

    /**
     * Switches the MIDI driver to the given code. Zero releases the current driver, and the code
     * already in use returns at once. For example, driver 2 over a manager with changeCount 1
     * saves scope 3 as a bundle, releases the old manager, builds one with code 2, registers it
     * and loads scope 3 back from the bundle's directory. If the environment has no device packet,
     * the old driver stays released and none is set.
     */
    public void setMidiDriver(int driver) {
        Integer midiScope = 3;

        if (driver == 0){
            releaseMidiDriver();
            return;
        }

        MidiDeviceManager manager = this.midiDriver;
        PresetInfo info = null;

        if (manager != null) {
            if (manager.changeCount == driver) {
                return;
            }

            try {
                // Either exception leaves info null, which skips the reload of the saved settings
                // below.
                info = session.saveBundle( "midi-driver-change", ListUtils.newArrayList(new Integer[]{midiScope}), currentSession.context, true, false);
            } catch (SourceException ignored) {

            } catch (IOException e) {
                e.printStackTrace();
            }

            releaseMidiDriver();
        }

        Packet dictionary = CommonUtil.environment.getDevice();
        if (dictionary != null) {
            // The environment's device packet is given the driver code before the manager is built
            // from it.
            dictionary.code = driver;
            MidiDeviceManager changed = new MidiDeviceManager(dictionary, this);
            ((ArrayList) oscCodec.target).add(changed);
            // Recording the code here lets a later call with the same code return early.
            changed.changeCount = driver;
            session.registerScope(changed);
            this.midiDriver = changed;

            // Reloads only when an earlier driver was replaced and its scope was saved.
            if (manager != null && info != null) {
                try {
                    this.session.loadScopes(info.storage.dir, ListUtils.newArrayList(new Integer[]{midiScope}), null);
                } catch (IOException | SettingsLoadException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the session's default bundle. The parameter shadows the session field, so the bundle
     * manager is reached as this.session. With no global settings it does nothing. A negative
     * value first writes the settings files, then saves with no scope list; a value of zero or
     * more saves only that scope id, for example 4 saves scope 4 alone. The bundle save is skipped
     * when autosave is off, when the layout is locked (as loadSession does after a failed
     * restore), or when no mixer is loaded. A SourceException is ignored.
     */
    public final void autosave(int session) throws IOException {
        if (globalSettings == null) {
            return;
        }
        if (session < 0){
            shutdownStorage();
        }

        AppSettings getter = globalSettings.userAppSettings;

        if (!getter.autosave){
            return;
        }

        if (getter.layoutLocked){
            return;
        }

        MixerBase<?> mixerBase = this.currentSession;

        if (mixerBase==null){
            return;
        }

        Binding binding = mixerBase.context;

        try {
            this.session.saveBundle(
                    "default",
                    session >= 0 ? ListUtils.newArrayList(new Integer[]{session}) : null,
                    binding,
                    true,
                    false);
        } catch (SourceException ignored) {

        }
    }

    /**
     * Starts the MIDI driver from the user's midiMode. Then, only when the connection's valid flag
     * is false, it builds the network-bound services: wireless, superRack, App-Link, ganging,
     * ReGain and macros. Most of these register with the bundle manager, so this.session must
     * already be set, as loadSession ensures.
     */
    public void startDevices(MixerBase<?> session, blob.ju.MixerConnection binding) {
        // The local is named closed but holds binding.valid; the block below runs only when it is
        // false.
        boolean closed = binding.valid;
        GdxGlobalSettings settings = this.globalSettings;
        setMidiDriver(settings.userAppSettings.midiMode);

        if (!closed){
            NetworkInterface networkInterface=null;
            NetworkInterface superRackInterface=null;

            try {
                // Looks for primaryNic among the adapters this call lists. superRack uses the same
                // interface unless preferredSuperRackNic is set. A SocketException leaves both
                // interfaces as found so far, which is null if the first lookup failed.
                ArrayList usbNetworks = UsbNetUtils.listAdapters(true, false);
                final NetworkAdapter idleToStandBy = UsbNetUtils.findAdapterIn(
                        settings.primaryNic,
                        usbNetworks
                );

                networkInterface = idleToStandBy != null ? idleToStandBy.networkInterface : null;
                superRackInterface = networkInterface;

                if (settings.preferredSuperRackNic != null) {
                    ArrayList rackNetworks = UsbNetUtils.listAdapters(false, true);

                    NetworkAdapter postNext;
                    postNext = UsbNetUtils.findAdapterIn(
                            settings.preferredSuperRackNic,
                            rackNetworks
                    );

                    // If the preferred rack adapter is not found, it falls back to the primary
                    // adapter, and to null when neither is found.
                    if (postNext == null){
                        postNext = idleToStandBy;
                    }

                    superRackInterface = postNext != null ? postNext.networkInterface : null;
                }
            } catch (SocketException ignored) {

            }

            this.wirelessManager = new WirelessManager();
            // Every search host of every vendor is bound to the primary interface, which may be
            // null.
            for (FieldGroup b : wirelessManager.vendors) {
                for (SearchHost rb : b.entries) {
                    rb.setInterface(networkInterface);
                }
            }
            this.session.registerScope(wirelessManager);

            this.superRack = new SuperRack(this, superRackInterface);
            // The rack listens to its own context's state machine and is replayed to; stopAll
            // removes that listener.
            this.superRack.context.stateMachine.addListener(superRack);
            this.superRack.context.stateMachine.replayTo(superRack);
            this.session.registerScope(this.superRack);
            // Creates the App-Link service; stopAll stops it.
            applySettings(settings);
            this.channelGanging = new ChannelGanging(session, stateMachine);

            // Stored gangs are loaded only when the storage passes its check; any IOException here
            // is ignored.
            try {
                Storage storage = (Storage) tempFiles.storage;
                TempFileManager.checkStorage(storage);
                channelGanging.config.store = storage;
                channelGanging.reloadGangs();
            } catch (IOException ignored) {
            }

            ReGainSettings regainCfg = settings.userAppSettings.getReGain();
            // One ReGain settings object feeds both the registry and the controller. The
            // WorkTagStore that wraps them replaces the placeholder reGainHost.
            WorkTagStore tagStore = new WorkTagStore();
            ReGainRegistry reGain = new ReGainRegistry(session, regainCfg);
            tagStore.delegate = reGain;
            tagStore.stateSource = new ReGainController(reGain, session, regainCfg);
            reGainHost = tagStore;
            macroManager = new MacroManager(this);
            ((ArrayList) oscCodec.target).add(macroManager);
            this.session.registerScope(this.macroManager);
        }
    }

	/**
     * Loads a new session and restores its saved settings.
     */
    public synchronized void loadSession(MixerSessionSettings settings, MixerBase<?> session, blob.ju.MixerConnection binding) throws MixerConfigurationException {
        // The settings are stored before anything else so shutdownStorage can reach them even if a
        // later step fails.
        this.mixerSettings = settings;

        // If the storage fails its check, a broadcast warns and the bundle manager is built
        // without storage; the load still continues.
        try {
            Storage target = (Storage) tempFiles.storage;
            TempFileManager.checkStorage(target);
            this.session = new SettingsBundleManager(target, globalSettings, settings);
        } catch (StorageException e) {
            TrackerBroadcast.broadcastEvent("MixService", "Storage not ready!");
            this.session = new SettingsBundleManager(null, globalSettings, settings);
        }

        // The mixer is initialised and made current before initSessionState and startDevices
        // register their managers, so restoreSettings below runs only once all scopes exist.
        settings.storage = binding;
        session.initialize(settings, this, tempFiles, selection);
        ValueHolder channelSelection = this.selection.channelSelection;
        // Selects the mixer's first channel as the starting channel selection.
        channelSelection.set(session.channels[0], this);
        currentSession = session;
        initSessionState(session, binding);
        startDevices(session, binding);

        // Wraps the layer manager that initSessionState just built.
        SessionHolder sessionHolder = new SessionHolder(layerManager);

        try {

            // A missing file is ignored. Any other IOException locks the layout, which stops
            // autosave, and resets every registered scope. For a SettingsLoadException, each
            // listed error locks the layout and resets only the failing scope, looked up by its
            // source's revision.
            this.session.restoreSettings(sessionHolder);
        } catch (FileNotFoundException ignored) {
        } catch (IOException e) {
            // warn user about temporary disabling
            TrackerBroadcast.broadcastEvent("MixService", "Could not load 'default' settings, try loading manually: " + e.getMessage());
            TrackerBroadcast.broadcastEvent("MixService", "Autosave temporarily disabled!");
            globalSettings.userAppSettings.layoutLocked = true;
            SettingsBundleManager bundles = this.session;
            for (Integer scopeId : bundles.scopesById.keySet()) {
                bundles.scopesById.get(scopeId).reset();
            }
        } catch (SettingsLoadException le) {
            for (Object item : le.errors) {
                SettingsLoadException.ErrorEntry entry = (SettingsLoadException.ErrorEntry) item;
                TrackerBroadcast.broadcastEvent("MixService", "Could not load " + entry.source.getMetadata().text + " settings: " + entry.cause.getMessage());
                TrackerBroadcast.broadcastEvent("MixService", "Autosave temporarily disabled!");
                globalSettings.userAppSettings.layoutLocked = true;
                this.session.scopesById.get(entry.source.getRevision()).reset();
            }
        }

        // The wireless binder is built only when startDevices created a wireless manager. Its
        // first job is posted to the binder's own event bus, and an RfMirrorBridge is then
        // constructed with this service.
        WirelessManager manager = this.wirelessManager;
        if (manager != null){
            WirelessDeviceBinder binder = new WirelessDeviceBinder(session, manager, this.eventBus);
            this.wirelessBinder = binder;
            binder.eventBus.post(new JobRunner(1, binder));
            new RfMirrorBridge(this);
        }


        // A layer manager that has no channels after the restore is reset.
        if (layerManager.channels.size()==0){
            layerManager.reset();
        }

        ((Telemetry) Telemetry.getInstance()).track(ControlHelpers.createConsoleCreatedEvent(this));
    }

    /**
     * Starts this session's App-Link service on the given global settings (its primary NIC). The
     * service reads its own part of mixerSettings and runs only when that part is enabled;
     * stopAll stops it.
     */
    public void applySettings(GdxGlobalSettings settings){
        this.appLink = new ActivityLink(settings, this);
    }

    /**
     * A lock that is taken with a time limit and released by closing what acquire returns.
     */
    public static final class SessionLock {
        public final ReentrantLock mutex = new ReentrantLock();

        /**
         * Waits up to timeoutMillis and throws TimeoutException if the lock is not free by then.
         * The returned closeable unlocks once per call, so it suits try-with-resources. Because
         * the lock is reentrant, the same thread may acquire it several times and must close each
         * one.
         */
        public AutoCloseable acquire(long timeoutMillis) throws InterruptedException, TimeoutException {
            if (!mutex.tryLock(timeoutMillis, TimeUnit.MILLISECONDS)) {
                throw new TimeoutException("Lock not acquired within " + timeoutMillis + " ms");
            }
            return mutex::unlock;
        }
    }

    /**
     * Hands the layer manager to restoreSettings as a LayerHost.
     */
    public final static class SessionHolder {
        public final LayerHost layerHost;

        public SessionHolder(LayerManager layerHost) {
            this.layerHost = layerHost;
        }
    }

    /**
     * Creates the DCA manager, the layer manager and the custom layouts for the mixer, registering
     * the last two with the bundle manager, and builds the default channel strip items from the
     * user's channel strip settings. If the connection has targets, the first one's channel sets
     * sofIndex and sofAEnabled is turned on; for example, a first target on channel 5 sets
     * sofIndex to 5.
     */
    public void initSessionState(MixerBase<?> mixerBase, blob.ju.MixerConnection connection){
        dcaManager = new DcaManager(mixerBase, this.eventHub);

        LayerManager layerManager = new LayerManager(mixerBase, dcaManager, globalSettings.userAppSettings);
        session.registerScope(layerManager);
        this.layerManager = layerManager;

        CustomLayoutManager customLayouts = new CustomLayoutManager(this, globalSettings.userAppSettings.getChannelStrip());
        session.registerScope(customLayouts);
        this.customLayouts = customLayouts;
        this.defaultItems = new ChannelStripItems(globalSettings.userAppSettings.getChannelStrip(), this);

        if (!connection.targets.isEmpty()){
            MixTarget head = connection.targets.get(0);
            Integer value = head.channel;
            ValueHolder sofIndex = layerManager.sofIndex;
            sofIndex.set(value, this);
            ValueHolder sofAEnabled = layerManager.sofAEnabled;
            sofAEnabled.set(Boolean.TRUE, this);
        }
    }

    /**
     * Creates storage named after the environment and checks it, letting a StorageException
     * propagate. It points the global settings and the secret storage at it and loads both. A
     * missing file is ignored, and because both loads share one try, a missing global settings
     * file also skips the secrets. Other read errors are only broadcast. A nonzero expiry with a
     * token makes that token the license client's session id.
     */
    public final void loadGlobalSettings() throws StorageException {
        TempFileManager manager = this.tempFiles;

        Storage storage = new Storage(CommonUtil.environment.getName());
        manager.storage = storage;

        TempFileManager.checkStorage(storage);
        GlobalSettings globalSettings = this.globalSettings;

        globalSettings.store = storage;
        storage = (Storage) manager.storage;

        TempFileManager.checkStorage(storage);
        SecretStorage secretStorage = this.secretStorage;

        secretStorage.store = storage;

        try {
            globalSettings.load();
            secretStorage.load();
        } catch (FileNotFoundException ignored) {
        } catch (IOException e) {
            TrackerBroadcast.broadcastEvent("MixService", "Could not load global settings: " + e.getMessage());
        }


        if (secretStorage.mixingStationExpiry != 0L) {
            String token = secretStorage.mixingStationToken;
            if (token!=null) {
                licenseClient.setSessionId(token);
            }
        }
    }

    /**
     * Writes the global settings, then the session's settings, then the gang state; it does
     * nothing when globalSettings is null.
     */
    public final void shutdownStorage() throws IOException {
        GlobalSettings single = this.globalSettings;
        if (single != null){
            single.saveSettingsFile();
            MixerSessionSettings currentPlaylist = this.mixerSettings;
            if (currentPlaylist != null){
                currentPlaylist.saveSettingsFile();
            }

            // save gang activity state
            ChannelGanging channelGanging = this.channelGanging;
            if (channelGanging != null) {
                channelGanging.saveGangs();
            }
        }
    }

    /**
     * Stops and clears the driver, takes it out of the codec target list and drops its scope from
     * the bundle manager's map, so later saves no longer include it. A set driver therefore needs
     * a bundle manager.
     */
    public final void releaseMidiDriver(){
        MidiDeviceManager tail = this.midiDriver;
        if (tail != null) {
            tail.eventBus.removeListener(tail);
            tail.throttler.stop();
            tail.clear();
            ((ArrayList) oscCodec.target).remove(this.midiDriver);
            HashMap scopes = this.session.scopesById;
            // the MIDI driver is registered under scope 3
            scopes.remove(Integer.valueOf(3));
            this.midiDriver = null;
        }
    }

	@Override
	public final void handle(int what, Object peerObject, Object jsonObject) {
		if (what == 15) {
            if ((int) (Math.random() * 255.0) % 5 == 0) {
                CommonUtil.init(new ExecutorWrapper(CommonUtil.environment));
                return;
            }
            CommonUtil.environment.getExecutor().schedule(new blob.surround.TaskRunner(3, this), 2000L, TimeUnit.MILLISECONDS);
            return;
		}

		// On code 1, the layer manager is rebuilt from its own serialized form and its listeners
		// are notified, then the MIDI mappings are refreshed. A DevsonException skips only the
		// rebuild.
		if (what == 1) {
            LayerManager layerManager = this.layerManager;
            if (layerManager != null) {
                try {
                    layerManager.loadFromDto(layerManager.serialize());
                } catch (DevsonException ignored) {
                }
                layerManager.notifyListeners();
                MidiDeviceManager postNext = this.midiDriver;
                if (postNext != null){
                    postNext.refreshMappings();
                }
            }
		}
	}

    @Override
    public final AppComponents getComponents() {
        return this;
    }

    @Override
    public final RampScheduler getScheduler() {
        return rampScheduler;
    }

    @Override
    public final SelectionState getSelection() {
        return selection;
    }

    @Override
    public final DcaManager getDcaManager() {
        return dcaManager;
    }

    @Override
    public final TaskQueue getTaskQueue() {
        return taskQueue;
    }

    @Override
    public final MacroManager getMacroManager() {
        return macroManager;
    }

    @Override
    public final SuperRack getSuperRack() {
        return superRack;
    }

    @Override
    public final LayerHost getLayerHost() {
        return layerManager;

    }
    @Override
    public final MessageQueue getMessageQueue() {
        // The executor also serves as the message queue.
        return eventBus;
    }

    @Override
    public final ReGainHost getReGainHost() {
        return reGainHost;
    }

    @Override
    public GlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    @Override
    public final ActionSource getActionSource() {
        // Builds a new ActionFactory on each call, so callers do not share one instance.
        return createActionSource(this);
    }

    @Override
    public ActionSource createActionSource(AppComponents app) {
        return new ActionFactory(app);
    }


    @Override
    public final AppLinkService<?> getAppLink() {
        return appLink;
    }

    @Override
    public final MidiDeviceManager getMidiDeviceManager() {
        return midiDriver;
    }

    @Override
    public final MixerBase<?> getMixer() {
        return currentSession;
    }

    @Override
    public final Dispatchable getDispatchable() {
        return eventHub;
    }


    /**
     * Hands this service to the UI delegate that shows it, replacing any earlier one.
     */
    public final void attach(LauncherDelegate<?, ?> delegate) {
        this.delegate = delegate;
    }

    /**
     * When the executor is running, it posts a TaggedRunnable with code 5. If the queue is not
     * empty it waits up to 1500 ms for it to drain, then stops the executor; an interrupt skips
     * the stop. When the executor is not running and a mixer is still loaded, it throws a
     * RuntimeException, so stopAll is expected to run first.
     */
    public final void dispose() {
        ((Telemetry) Telemetry.getInstance()).track(new TelemetryEvent("srv", "dispose"));
        synchronized (this){
            if (eventBus.running){
                eventBus.post(new TaggedRunnable(5, this));

                try {
                    OverflowingExecutor executor = this.eventBus;
                    if (executor.queue.isEmpty()) {
                        executor.stop();
                    } else {
                        executor.waitDrained(1500L);
                        executor.stop();
                    }
                } catch (InterruptedException ignored) {

                }

				return;
            }

            if (currentSession != null){
                throw new RuntimeException("");
            }
        }
    }
}
