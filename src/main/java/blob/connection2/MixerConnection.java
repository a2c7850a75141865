package blob.connection2;

import blob.network6.AddressHolder;
import blob.callbacks.SnippetJob;
import blob.observable.ObservableList;
import blob.net.Binding;
import blob.net.Endpoint;
import blob.devson.DevsonObject;
import blob.connection3.DefaultConnection;
import blob.connection3.AbstractConnection;
import blob.engine.SyncOptions;
import blob.util2.Action;
import blob.notify.MixService;
import blob.common.ActionTask;
import blob.layer3.LayerTask;
import blob.exception.MixerConfigurationException;
import blob.mixers.FirmwareTooOldException;
import blob.mixers.Mixer;
import blob.mixers.UnsupportedModelException;
import blob.mixsession.MixerBase;
import blob.network2.ConnectionListener;
import blob.network2.NetworkMixerClient;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.remote2.TaskRunner;
import blob.connectresult.ConnectResult;
import blob.storage2.Storage;
import blob.sync2.SyncCallback;
import blob.sync2.SyncController;
import blob.queue.EventTask;
import blob.amm2.MainThreadTask;
import blob.license.UsbNetUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;
import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;

/**
 * Drives one mixer connection through searching, connecting, loading and syncing. Each step is
 * reported as a StateInfo posted to the hub's state machine.
 */
public final class MixerConnection implements ConnectionListener, SyncCallback, TransitionListener {

    public MixerListener mode;
    public Mixer mixer;
    public NetworkMixerClient client;
    public final ObservableList<Endpoint> devices = new ObservableList<>();
    public SyncController poller;
    public blob.ju.MixerConnection mixerInfo;
    /**
     * Result of the last connect attempt, read when the sync completes. Left null, the completion
     * takes the first-connect path.
     */
    public ConnectResult result;
    /**
     * This is the phase used for every StateInfo this class posts. startSearch and ConnectSupplier
     * set it to CONNECTING before a new attempt.
     */
    public ConnectionState state = ConnectionState.CONNECTING;
    public final MixService hub;
    public final AutoReconnect reconnector;

    public MixerConnection(MixService hub) {
        this.hub = hub;
        reconnector = new AutoReconnect(hub);
        hub.stateMachine.addListener(this);
    }

    @Override
    public void onProgress(int pct) {
        // While the sync controller is marked cancelled, progress is reported as BACKGROUND_SYNC
        // under WORKING. Otherwise it is reported as SYNCHRONIZING in the current phase.
        if (poller != null && poller.cancelled) {
            StateInfo info = new StateInfo(ConnectionState.WORKING, SessionState.BACKGROUND_SYNC);
            info.setProgress(pct);
            hub.stateMachine.post(info, this);
        } else {
            StateInfo info = new StateInfo(state, SessionState.SYNCHRONIZING);
            info.setProgress(pct);
            hub.stateMachine.post(info, this);
        }
    }

    @Override
    public void onError(String msg) {
        // Errors arriving after the controller is cancelled are dropped. reset stops sync and the
        // client before SYNC_ERROR is posted.
        if (poller == null || !poller.cancelled) {
            reset();
            StateInfo info = new StateInfo(state, SessionState.SYNC_ERROR);
            info.setMessage(msg);
            hub.stateMachine.post(info, this);
        }
    }

    @Override
    public void onTransition(Transition tr, Object ev) {
        if (tr.matches(SessionState.PRE_PASSWORD, SessionState.CONNECTED) || tr.matches(SessionState.POST_PASSWORD, SessionState.CONNECTED)) {
            state = ConnectionState.RECONNECTING;
        }
    }

    @Override
    public void onOpen() {
        // Keep the sub state CONNECTING that was posted before the socket opened (the dispatcher
        // may not have applied it yet), only attach a status message for the UI.
        StateInfo info = new StateInfo(state, SessionState.CONNECTING);
        info.setMessage("Waiting for mixer to connect...");
        hub.stateMachine.post(info, this);
    }

    /**
     * Loads the cached state, then the session, then starts syncing. SYNCHRONIZING at progress 0
     * is posted before the controller starts, so progress updates follow it.
     */
    public void connectSession(MixerBase<?> mixer, Endpoint endpoint) {
        mixer.setEngine(endpoint.handler);

        MixerSessionSettings settings = new MixerSessionSettings(hub.eventHub);

        // Try to load the cached mixer state of this mixer.
        try {
            // The cache lives in the per-model folder of the root storage. That storage also becomes
            // the temp file manager's current storage.
            Storage custom = hub.globalSettings.store.subfolder(mixer.model.getModelName());
            hub.tempFiles.storage = custom;
            settings.store = custom;
            settings.load();
        } catch (FileNotFoundException e) {
            // No cached config file
        } catch (IOException e) {
            // Other read errors go to the listener but do not stop the connection.
            mode.onIoError(e);
        }

        // First check whether we can even support this mixer, then
        // start loading and completing the mixer state.

        try {
            hub.loadSession(settings, mixer, mixerInfo);
        } catch (MixerConfigurationException e) {
            // noRecon makes AutoReconnect skip this failure, since the same configuration would be
            // loaded again.
            StateInfo info = new StateInfo(state, SessionState.CONNECTION_LOST);
            info.putFlag("noRecon", true);
            info.setMessage("Mix target not supported: " + e.getMessage());
            hub.stateMachine.post(info, this);
            return;
        }

        StateInfo info = new StateInfo(state, SessionState.SYNCHRONIZING);
        info.setProgress(0);
        hub.stateMachine.post(info, this);

        AbstractConnection<?, ?> engine = hub.currentSession.engine;
        SyncOptions options = new SyncOptions();
        options.syncConsole = !hub.globalSettings.skipConsoleSync;
        engine.setSyncOptions(options);
        synchronized (engine) {
            engine.transport = this;
        }

        // Null is returned if there is nothing to synchronize.
        SyncController controller = engine.getTimer();
        poller = controller;
        // With nothing to sync, completion is signalled directly through onDone.
        if (controller == null) {
            onDone();
        } else {
            controller.addListener(this);
            poller.start();
        }
    }

    @Override
    public void onDone() {
        // Completion is handed to the event bus as a TaskRunner instead of being run in this call.
        hub.eventBus.post(new TaskRunner(4, this));
    }

    public void disconnect() {
        TelemetryEvent event = new TelemetryEvent("net", "disconnect");
        ((Telemetry) Telemetry.getInstance()).track(event);
        // postAndWait does not return until the event bus has handled the disconnect job: the
        // connection is reset and the phase goes back to IDLE.
        hub.eventBus.postAndWait(() -> {
            reset();
            hub.stateMachine.post(new StateInfo(ConnectionState.IDLE, SessionState.IDLE), this);
        });
    }

    public void connectTo(AddressHolder port) {
        // Does nothing when no client exists, for example after reset has cleared it.
        if (client != null) {
            StateInfo info = new StateInfo(state, SessionState.CONNECTING);
            info.setMessage(UsbNetUtils.addressToString(port.address));
            hub.stateMachine.post(info, this);

            // Check whether the device is already there and connect to it then.
            synchronized (devices) {
                for (Endpoint device : devices) {
                    if (port.address.equals(device.address)) {
                        // A known endpoint without a handler still needs connecting. One that
                        // already has a handler is treated as freshly discovered.
                        if (device.handler == null) {
                            client.connect(device);
                        } else {
                            onDiscovered(device);
                        }
                        return;
                    }
                }
            }

            // Otherwise see if we can connect to the mixer at the given port now
            try {
                client.openSocket(port);
            } catch (NetException e) {
                // Socket failures are reported through the client instead of propagating to the
                // caller.
                client.onFailure("Could not connect: " + e.getMessage());
            } catch (NetStoppedException e) {
                // Cancelled, nothing to report.
            }
        }
    }

    @Override
    public void onDiscovered(final Endpoint endpoint) {
        hub.eventBus.post(new EventTask(2, this, endpoint));
    }

    /**
     * Stops everything, then posts CONNECTION_LOST with the message. Without noRecon,
     * AutoReconnect may retry.
     */
    public void failConnection(String msg) {
        reset();
        StateInfo info = new StateInfo(state, SessionState.CONNECTION_LOST);
        info.setMessage(msg);
        hub.stateMachine.post(info, this);
    }

    @Override
    public void onFailure(String msg) {
        reset();
        StateInfo info = new StateInfo(state, SessionState.CONNECTION_LOST);
        info.setMessage(msg);
        hub.stateMachine.post(info, this);
    }

    /**
     * Creates the network client and starts listening for incoming mixers
     * all over the network.
     *
     * @throws NetException When a socket could not be created
     */
    public void startSearch(Mixer mixer, MixerConnectionSettings settings, MixerListener mode) throws NetException {
        // The previous client is stopped before attach creates the new one.
        this.state = ConnectionState.CONNECTING;
        this.reset();
        this.mode = mode;
        blob.ju.MixerConnection config = new blob.ju.MixerConnection(settings);
        config.targets.allowed = hub.globalSettings.busProcessing;
        this.mixerInfo = config;
        this.attach(mixer);

        try {
            client.startSession();
            // SEARCHING is posted only after the session has started. A SocketException reaches
            // the caller as a NetException.
            hub.stateMachine.post(new StateInfo(state, SessionState.SEARCHING), this);
        } catch (SocketException e) {
            throw new NetException(e.getMessage());
        }
    }

    /**
     * The client options are the mixer's extra settings plus the primary NIC under key nic. The
     * nic entry is added last and overrides any nic in the extra settings. Discovery is only
     * enabled for clients that support it, and reset disables it again.
     */
    public void attach(Mixer mixer) {
        this.mixer = mixer;
        // Create the network client with the extra settings and the primary network interface.
        DevsonObject options = new DevsonObject();
        options.putAll(mixerInfo.settings.extraSettings);
        DevsonObject nic = new DevsonObject();
        nic.putString("nic", hub.globalSettings.primaryNic);
        options.entries.putAll(nic.entries);
        NetworkMixerClient cl = mixer.createController(options, mixerInfo);
        this.client = cl;
        client.listeners.add(this);
        if (client.supportsAutoDiscovery()) {
            hub.enabledListener.onEnabledChanged(true);
        }
    }

    /**
     * Starts a session with no network client. A local endpoint gets a DefaultConnection as its
     * handler, the executor receives it with the mixer, and connectSession then loads and syncs.
     */
    public void startOffline(Binding port, blob.ju.MixerConnection config, MixerListener mode, Action.BiConsumer<Endpoint, MixerBase<?>> executor) {
        this.mode = mode;

        // Setup the session information / restrictions.
        config.targets.allowed = hub.globalSettings.busProcessing;
        this.mixerInfo = config;

        // Push a new connection attempt for showing some status in the UI.
        Endpoint offlineEndpoint = new Endpoint(port.index, "");
        offlineEndpoint.handler = new DefaultConnection();

        hub.stateMachine.post(new StateInfo(state, SessionState.CONNECTING), this);

        TelemetryEvent event = new TelemetryEvent("app", "startOfflineMode");
        event.addData("factory", port.nameTable.getName());
        event.addData("model", port.getName());
        event.addData("perms",
                !config.valid ? "foh" : (config.targets.size() == 1 ? "pm" : "mon"));
        ((Telemetry) Telemetry.getInstance()).track(event);

        MixerBase<?> mixer = port.getDescriptor();
        executor.accept(offlineEndpoint, mixer);

        connectSession(mixer, offlineEndpoint);
    }

    @Override
    public void onLost(Endpoint endpoint) {
        // Keeps one entry per endpoint by equals. A duplicate replaces the stored entry only when
        // it has a connection and the stored one does not.
        synchronized (devices) {
            // Check whether the new device is already registered (but not connected to a mixer), if it
            // is, simply "move" the reference.
            for (int i = 0; i < devices.size(); i++) {
                Endpoint prg = devices.get(i);
                if (prg.equals(endpoint)) {
                    if ((prg.handler == null) && (endpoint.handler != null)) {
                        // New endpoint does have a connection, so keep it.
                        devices.set(i, endpoint);
                    }
                    return;
                }
            }

            // There wasn't a stale device found, insert this into the list.
            devices.add(endpoint);
        }
    }

    /**
     * Drops the listener, stops sync and the client, disables discovery and forgets the known
     * devices. It does not change state.
     */
    public void reset() {
        mode = null;
        if (poller != null) {
            poller.stop();
        }
        if (client != null) {
            client.stopSession();
            client = null;
        }
        hub.enabledListener.onEnabledChanged(false);
        devices.clear();
    }

    public interface MixerListener {
        void onIoError(IOException e);

        void onConnectError(FirmwareTooOldException e, Endpoint endpoint);

        void onTask(Endpoint endpoint, ActionTask queries);

        void onConfirm(String msg, LayerTask ok);

        void onDisconnect(UnsupportedModelException e);

        void onAction(Endpoint endpoint, MainThreadTask callback);
    }
}
