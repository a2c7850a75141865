/*
 * A Runnable whose `kind` picks one of nine jobs to perform on `target`. The longest jobs open a
 * remote tunnel session and bring its agent onto a mixer; save settings and restart a dropped
 * connection; keep a processor's EQ, dynamics and gate bindings in step with a mode value; and
 * sweep expired items out of a loader. Each job reads and mutates fields of the target, so it
 * expects that object to be fully set up before `run` is called. An unmatched kind falls through
 * to the loader sweep.
 */
package blob.remote2;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

import blob.network6.AddressHolder;
import blob.tunnel.TunnelSession;
import blob.net.Binding;
import blob.preset3.SettingsBundleManager;
import blob.common2.CommonUtil;
import blob.connection2.AutoReconnect;
import blob.connection2.ConnectionState;
import blob.connection2.MixerConnection;
import blob.connection2.StateMachine;
import blob.presetgrid.JobRunner;
import blob.applink.AppLinkPeer;
import blob.listing.ItemList;
import blob.cache.Loadable;
import blob.cache.Loader;
import blob.mixsession.MixerBase;
import blob.ui.ModeView;
import blob.observable.ObservableList;
import blob.eqsetup.ParameterSetup;
import blob.module.ProcessorModule;
import blob.message.ProfileMessage;
import blob.notify.MixService;
import blob.settings.AppLinkScreen;
import blob.settings7.SourceException;
import blob.subscription.ListenerRegistry;
import blob.subscription.Subscription;
import blob.table.SelectableTable;
import blob.channelview.TaskRunner;
import blob.tracking.TrackerBroadcast;
import blob.transport2.TransportSource;
import blob.license.ActionDispatcher;
import blob.tunnel2.TcpTunnel;
import blob.tunnel2.TunnelConnector;
import blob.waveform.WaveformView;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.ui3.Widget;

import org.dranevik.mixingstation.api.dto.network.ConnectToMixerDto;
import org.dranevik.mixingstation.mirror.boxcast.dto.MixerConnectionDto;
import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;
import org.dranevik.mixingstation.telemetry.TelemetrySink;
import org.dranevik.protocols.web.ws.WsResponsePacket;

public final class TaskRunnable implements Runnable {

    /**
     * Unmatched values fall to the default branch, which expects a Loader as target.
     */
    public final int kind;
    /**
     * Cast in the branch for `kind`; a mismatch throws ClassCastException inside `run`.
     */
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RemoteConnectPage page = (RemoteConnectPage) target;
                TunnelSession previous = page.agent;
                // Any earlier session is stopped before it is replaced, so the page never holds
                // two live sessions.
                if (previous != null) {
                    previous.stop();
                }
                TunnelSession session = page.agent = new TunnelSession();
                MixerConnectionDto selectedMixer = page.selectedMixer;
                if (selectedMixer != null) {
                    // The "aid" property is set only when a mixer was chosen, using that mixer's
                    // agent id.
                    session.properties.putString("aid", selectedMixer.agentId);
                }
                TunnelSession current = page.agent;
                // The page becomes the event receiver before `open`; it becomes the listener only
                // after `open` succeeds.
                current.events = page;
                TunnelSession connected;
                try {
                    current.open(new AddressHolder.NamedAddress(page.wsUrl));
                    connected = page.agent;
                    connected.listener = page;
                } catch (Exception e) {
                    page.reportError("Connection failed: " + e.getMessage());
                    return;
                }
                // On the alternate-port path, a TcpTunnel is added to the session's connector and
                // the page moves to state 8. The profile checks below are skipped. A failed
                // address lookup is reported, yet state 8 is still set.
                if (page.fromAlternatePort) {
                    TunnelConnector tuc = connected.connector;
                    SecureSessionFactory ts = new SecureSessionFactory(tuc);
                    try {
                        InetAddress ip = InetAddress.getByName("192.168.1.8");
                        ActionDispatcher dsp = new ActionDispatcher(0, ts, ip);
                        tuc.connections.add(new TcpTunnel(tuc, dsp, ip));
                    } catch (IOException e) {
                        page.reportError("Could not start tunnel: " + e.getMessage());
                    }
                    page.setState(8);
                    return;
                }
                ProfileMessage prof = connected.profile;
                // Only a profile reporting major version 9 and minor version 1 gets the extra
                // disconnect POST before the checks below.
                if (prof.versionMinor == 1 && prof.versionMajor == 9) {
                    WsResponsePacket fix = new WsResponsePacket();
                    fix.path = "/app/mixers/disconnect";
                    fix.method = "POST";
                    connected.sendResponse(fix);
                }
                // A profile with `createdAt` >= 0 connects straight away. One below 0 with no
                // mixer chosen is an error. One below 0 with a mixer chosen sends a connect
                // request. For example, `createdAt` -1 with a mixer of console id 2 posts that
                // console id and IP to the connect path.
                if (prof.createdAt >= 0 || page.selectedMixer == null) {
                    if (prof.createdAt < 0) {
                        page.reportError("Agent not connected to mixer");
                        return;
                    }
                    page.connectToMixer(prof);
                    return;
                }
                page.showProgress("Connecting agent to mixer...");
                TunnelSession agent2 = page.agent;
                MixerConnectionDto selected = page.selectedMixer;
                int consoleId = selected.consoleId;
                String consoleIp = selected.consoleIp;
                WsResponsePacket response = new WsResponsePacket();
                response.path = "/app/mixers/connect";
                response.method = "POST";
                ConnectToMixerDto dto = new ConnectToMixerDto();
                dto.consoleId = consoleId;
                dto.ip = consoleIp;
                response.body = dto;
                agent2.sendResponse(response);
                return;
            case 1:
                ModeView modeView = (ModeView) target;
                // The mode is reapplied from the view's current size before the layout refresh.
                modeView.updateMode(modeView.size);
                modeView.refreshLayout();
                return;
            case 2:
                AppLinkScreen.AppLinkPage linkPage = (AppLinkScreen.AppLinkPage) target;
                ObservableList list = linkPage.onlineApps;
                SelectableTable peers = linkPage.onlineAppsTable;
                boolean enabled = linkPage.linkHub.settings.enable;
                Widget linkGroup = linkPage.onlineAppsGroup;
                // When linking is disabled, the group and table are hidden and the list is left
                // untouched.
                if (!enabled) {
                    linkGroup.visible = false;
                    peers.visible = false;
                    return;
                }
                linkGroup.visible = true;
                peers.visible = true;
                // Rows and list are cleared before the refill, so peers don't pile up across runs.
                // A new adapter is bound each time.
                peers.clearRows();
                list.clear();
                list.addAll(linkPage.linkHub.peers);
                blob.listing.ObservableList<AppLinkPeer, AppLinkPeer> adapter = new AppLinkScreen.AppLinkRowAdapter();
                adapter.bind(list);
                peers.setSource(adapter);
                linkPage.updateLayout();
                return;
            case 3:
                ParameterSetup setup = (ParameterSetup) target;
                // Mode 0 binds the EQ, dynamics and gate controls if they aren't bound yet; a null
                // `dynamics` serves as the not-bound sign. Any other mode unbinds them when bound.
                int mode = (Integer) setup.label.get();
                ProcessorModule processor = setup.source;
                if (mode == 0) {
                    if (processor.dynamics == null) {
                        processor.setEq1(setup.bindings);
                        processor.setDynamics(setup.kitControls);
                        processor.setGate(setup.channelControls);
                        // Caching the mode value and label value here lets the non-zero branch
                        // below detect a later change.
                        setup.maxValue = setup.mode.get().intValue();
                        setup.minValue = (Integer) setup.label.get();
                        setup.rebuildControls();
                        setup.refresh();
                        return;
                    }
                    return;
                }
                if (processor.dynamics != null) {
                    processor.setEq1(null);
                    processor.setDynamics(null);
                    processor.setGate(null);
                }
                // Rebuilding happens only when the cached values differ. For example, with cached
                // max 2 and min 1, a mode value of 3 triggers a rebuild, while 2 and 1 again do
                // nothing.
                if (setup.maxValue != setup.mode.get().intValue() || setup.minValue != ((Integer) setup.label.get()).intValue()) {
                    setup.maxValue = setup.mode.get().intValue();
                    setup.minValue = (Integer) setup.label.get();
                    setup.rebuildControls();
                    setup.refresh();
                    return;
                }
                return;
            case 4:
                WaveformView.DestinationPanel panel = (WaveformView.DestinationPanel) target;
                // The content is cleared first, then refilled in the items' iteration order.
                panel.content.clearChildren();
                Iterator itemListIterator = panel.items.iterator();
                while (itemListIterator.hasNext()) {
                    Widget widget = (Widget) itemListIterator.next();
                    panel.content.addChild(widget);
                }
                return;
            case 5:
                AutoReconnect reconnect = (AutoReconnect) target;
                MixService hub = reconnect.hub;
                // Nothing happens while the state machine is idle or when no earlier target is
                // known.
                if (hub.stateMachine.current.phase == ConnectionState.IDLE || reconnect.lastTarget == null) {
                    return;
                }
                if (hub.currentSession != null) {
                    // Save the current settings before reconnecting, retrying a few times on failure
                    try {
                        // Saving is tried up to six times in all, with 100 ms between attempts.
                        // The sixth failure goes to the outer catch, which broadcasts the message
                        // and carries on with the reconnect.
                        ArrayList<Class> fatalErrors = new ArrayList<>();
                        int attempts = 0;
                        while (true) {
                            try {
                                MixService service = reconnect.hub;
                                // Storage is shut down on every attempt, before the session is
                                // read.
                                service.shutdownStorage();
                                MixerBase mixer = service.currentSession;
                                if (mixer == null) {
                                    // A missing session counts as a failed attempt and is retried
                                    // like any other exception.
                                    throw new IOException("No console to save data");
                                }
                                Binding binding = mixer.context;
                                SettingsBundleManager bundleManager = service.session;
                                if (bundleManager != null) {
                                    try {
                                        bundleManager.saveBundle("_reconnect", null, binding, true, false);
                                    } catch (SourceException ignored) {
                                    }
                                }
                                break;
                            } catch (Exception e) {
                                for (Class fatal : fatalErrors) {
                                    if (fatal.isAssignableFrom(e.getClass())) {
                                        throw e;
                                    }
                                }
                                if (!Throwable.class.isAssignableFrom(e.getClass())) {
                                    throw e;
                                }
                                if (++attempts > 5) {
                                    throw e;
                                }
                                // An interrupt during this sleep escapes to the outer catch and
                                // ends the retries.
                                Thread.sleep(100);
                            }
                        }
                    } catch (Exception se) {
                        TrackerBroadcast.broadcastEvent("NetworkReconnect", "Could not save settings before connecting: " + se.getMessage());
                    }
                    // Telemetry and `stopAll` run whether or not the save succeeded.
                    TelemetrySink sink = Telemetry.getInstance();
                    ((Telemetry) sink).track(new TelemetryEvent("srv", "scReCon"));
                    reconnect.hub.stopAll();
                }
                // The pending flag is cleared before either reconnect path starts.
                reconnect.reconnectPending = false;
                // A secure reconnect marks the connection RECONNECTING and posts TaskRunner kind 6
                // to the event bus. Otherwise JobRunner kind 5 runs on the shared executor.
                if (reconnect.lastSecure) {
                    MixerConnection connection = reconnect.hub.mixerConnection;
                    Binding lastTarget = reconnect.lastTarget;
                    connection.state = ConnectionState.RECONNECTING;
                    connection.hub.eventBus.post(new TaskRunner(connection, lastTarget, reconnect, 6));
                    return;
                }
                CommonUtil.environment.getExecutor().execute(new JobRunner(5, reconnect));
                return;
            case 6:
                TransportSource source = (TransportSource) target;
                source.setVolume(4);
                return;
            case 7:
                Subscription subscription = (Subscription) target;
                // The current phase is stored as `ignoredState` before the comparison. If it
                // already equals the target state, both actions go to the scheduler and the
                // subscription is unregistered at once. Otherwise the subscription is added as a
                // state listener to wait.
                ListenerRegistry host = subscription.owner;
                StateMachine clock = host.clock;
                ConnectionState connectionState = clock.current.phase;
                subscription.ignoredState = connectionState;
                if (connectionState == subscription.targetState) {
                    host.scheduler.dispatch(1, subscription.successAction, subscription.failureAction);
                    host.unregister(subscription);
                    return;
                } else {
                    clock.addListener(subscription);
                    return;
                }
            default:
                Loader loader = (Loader) target;
                // The whole pass holds the loader's lock, including every unload() call.
                synchronized (loader) {
                    // One timestamp is taken, so every item in this pass is judged against the
                    // same instant.
                    long nanoTime = System.nanoTime();
                    Iterator listIterator = loader.loadables.iterator();
                    while (listIterator.hasNext()) {
                        Loadable loadable = (Loadable) listIterator.next();
                        if (loadable.isExpired(nanoTime)) {
                            // Expired items are only collected here, so the list isn't changed
                            // while its iterator is in use.
                            loader.finished.add(loadable);
                        }
                    }
                    if (!loader.finished.isEmpty()) {
                        // Expired items are removed from the live list before any `unload` call
                        // runs.
                        loader.loadables.removeAll(loader.finished);
                        Iterator finishedListIterator = loader.finished.iterator();
                        while (finishedListIterator.hasNext()) {
                            ((Loadable) finishedListIterator.next()).unload();
                        }
                        // `finished` is cleared, so the next sweep starts with an empty
                        // collection.
                        loader.finished.clear();
                    }
                }
        }
    }
}
