/*
 * Runs the App-Link peer protocol over UDP port 5223. While enabled, it listens for packets,
 * broadcasts a /hi announcement on each heartbeat tick and keeps a list of peers that announced
 * themselves. handleMessage turns /hi messages into new or refreshed peers and range-checks
 * /state/ch/sel values. Other named messages are assigned to the local binding of that name and
 * then passed to the peer at the sender's address. subscribeState chains local channel selection
 * and sof state to bindings, and register forwards settings to peers that share group and indices.
 * restart rebuilds all of this and runs from the constructor and on every session-settings event.
 */
package blob.applink;

import blob.adapter.ItemAdapter;
import blob.propertychain.PropertyChain;
import blob.common2.CommonUtil;
import blob.popup.MessageDialog;
import blob.dispatch2.Registry;
import blob.events.EventBus;
import blob.pref.ValueHolder;
import blob.license.UsbNetUtils;
import blob.mixer9.BindingFactory;
import blob.mixsession.MixerBase;
import blob.network6.NetworkAdapter;
import blob.notify.MixService;
import blob.sections.OscMessageCodec;
import blob.osc2.OscMessageBuilder;
import blob.settings.AppLinkScreen;
import blob.binding7.Slot;
import blob.remote2.TaskRunnable;
import blob.timing.RepeatingTimer;
import blob.timing.Tickable;
import blob.timing2.BlockingTask;
import blob.exception.AppException;
import blob.net3.PacketListener;
import blob.net3.UdpTransport;
import blob.value.TypedValue;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dranevik.mixingstation.app.link.AppLinkSettings;
import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class AppLinkService<T extends MixService> extends Registry implements PacketListener, AppLinkListener, Tickable, EventBus.Handler2 {
    public UdpTransport socket;
    public AppLinkScreen session;
    /**
     * Adapters listed by the last startServer; onReceive drops packets whose source address equals
     * one of theirs.
     */
    public ArrayList nics = new ArrayList();
    /**
     * channelIndex and busIndex are set in subscribeState, sent in every /hi and compared with
     * each peer's announced channel and bus in register.
     */
    public int channelIndex = 0;
    public int busIndex = 0;
    /**
     * A single decode target reused for every packet, so its content is valid only until the next
     * onReceive.
     */
    public final TypedValue parsedMessage = new TypedValue();
    public final OscMessageCodec decoder = new OscMessageCodec(1);
    public final OscMessageBuilder encoder = new OscMessageBuilder(100);
    /**
     * Each access in this class synchronizes on the list itself.
     */
    public final ArrayList peers = new ArrayList();
    public final ArrayList listeners = new ArrayList();
    /**
     * Calls fire, its callback from the constructor, while started; removeExpiredPeers' 6000 ms
     * limit is twice the 3000 given here.
     */
    public final RepeatingTimer heartbeat = new RepeatingTimer(CommonUtil.environment.getExecutor(), 3000);
    public final BindingFactory pathRouter = new BindingFactory(this);
    public final T mixer;
    public final GlobalSettings globalSettings;
    /**
     * Subscription chains built by addSubscription; clearPeers stops and empties them.
     */
    public final ArrayList pending = new ArrayList();
    public AppLinkSettings settings;

    public AppLinkService(GlobalSettings globalSettings, T t) {
        this.mixer = t;
        this.globalSettings = globalSettings;
        this.settings = t.mixerSettings.appLink;
        // Event 5 delivers new session settings to handle, which swaps settings and restarts the
        // link.
        t.eventHub.register(5, this);
        this.heartbeat.callback = this;
        // Brings the link up at once if settings.enable is already set.
        restart();
    }

    public final void startServer() throws AppException {
        NetworkAdapter adapter;
        try {
            // SocketExceptions from adapter lookup are rethrown as AppException, which restart
            // turns into an error dialog.
            adapter = UsbNetUtils.findAdapter(this.globalSettings.primaryNic);
        } catch (SocketException e) {
            throw new AppException(e.getMessage());
        }
        try {
            this.nics = UsbNetUtils.listAdapters(false, false);
        } catch (SocketException e) {
            throw new AppException(e.getMessage());
        }
        // Listens and sends on 5223, the same port AppLinkPeer sends to.
        UdpTransport transport = this.socket = new UdpTransport(5223, 5223);
        if (adapter != null) {
            // When the primary adapter is found, its broadcast address is also given to the
            // transport.
            transport.setSecondaryAddress(adapter.broadcast);
        }
        // The listener is attached before start, so packets reach onReceive from the first one on.
        transport.listener = this;
        transport.start();
        this.heartbeat.start();
    }

    public final void stopServer() {
        clearPeers();
        this.heartbeat.stop();
        // Nulling socket afterwards lets restart and fire see the server as stopped.
        UdpTransport transport = this.socket;
        if (transport != null) {
            transport.stop();
            this.socket = null;
        }
    }

    @Override
    public final void onReceive(byte[] data, int length, InetAddress address, int port) {
        // Ignore packets that were sent from one of this device's own interfaces.
        Iterator it = this.nics.iterator();
        while (it.hasNext()) {
            if (Arrays.equals(((NetworkAdapter) it.next()).address, address.getAddress())) {
                return;
            }
        }
        TypedValue value = this.parsedMessage;
        this.decoder.decodeBytes(data, length, value);
        // handleMessage returns true when it consumed or rejected the message, and only false lets
        // it reach bindings and peers. For example, /state/ch/sel 3 on a 32-channel session
        // returns false, so the binding stored under that name is assigned 3 and the sender's peer
        // resolves it.
        if (value.name != null && !handleMessage(value, address)) {
            Slot binding = (Slot) this.registry.get(value.name);
            if (binding != null) {
                binding.assign(value);
            }
            synchronized (this.peers) {
                Iterator it2 = this.peers.iterator();
                while (it2.hasNext()) {
                    AppLinkPeer next = (AppLinkPeer) it2.next();
                    // Only the first peer whose address matches receives the value.
                    if (next.address.equals(address)) {
                        next.resolve(value);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Stops and drops every subscription chain and empties the inherited registry of local
     * bindings; the peers list is not changed here.
     */
    public final void clearPeers() {
        Iterator it = this.pending.iterator();
        while (it.hasNext()) {
            ((PropertyChain) it.next()).stop();
        }
        this.pending.clear();
        this.registry.clear();
    }

    public final void restart() {
        // Serialized on this, so two restarts never interleave their stop, start and subscribe
        // steps.
        synchronized (this) {
            AppLinkScreen screen = this.session;
            clearPeers();
            if (this.settings.enable) {
                // A transport whose inner socket is gone is replaced, as well as a missing one.
                if (this.socket == null || this.socket.socket == null) {
                    try {
                        startServer();
                    } catch (AppException e) {
                        // The error is shown only if a screen is attached, and the method returns
                        // before subscribing or refreshing the page.
                        if (screen != null) {
                            MessageDialog.showError(screen.navigator, "App-Link error", e.getMessage()).removeFromParent();
                        }
                        return;
                    }
                }
                // Rebuilt each time because clearPeers above stopped the previous chains and
                // cleared their bindings.
                subscribeState();
                if (screen != null) {
                    // Both branches refresh the attached screen's page on the main thread.
                    new BlockingTask(new TaskRunnable(2, screen.page)).runOnMainThread();
                }
            } else {
                if (this.socket != null) {
                    stopServer();
                }
                if (screen != null) {
                    new BlockingTask(new TaskRunnable(2, screen.page)).runOnMainThread();
                }
            }
        }
    }

    @Override
    public final void onClosed() {
        // Reopens the link after the transport closes, but only while the heartbeat is active;
        // stopServer stops the heartbeat before it stops the transport.
        if (this.heartbeat.active) {
            stopServer();
            restart();
        }
    }

    @Override
    public final void fire() {
        byte[] data;
        // Expiry runs on every tick, before the announcement goes out.
        removeExpiredPeers();
        // encoder is shared, so its lock is held from reset until the bytes are built.
        synchronized (this.encoder) {
            // Arguments are group, name, channelIndex, busIndex: the four-argument form
            // handleMessage parses.
            this.encoder.reset(4, "/hi");
            this.encoder.addString(this.settings.group);
            this.encoder.addString(this.settings.name);
            this.encoder.addInt(this.channelIndex);
            this.encoder.addInt(this.busIndex);
            data = this.encoder.build();
        }
        UdpTransport transport = this.socket;
        if (transport != null) {
            transport.sendBroadcast(data);
        }
    }

    @Override
    public final <X> void register(Slot<X> slot) {
        synchronized (this.peers) {
            Iterator it = this.peers.iterator();
            while (it.hasNext()) {
                AppLinkPeer next = (AppLinkPeer) it.next();
                // Example: with local indices 2 and 0 and group A, only peers that announced 2, 0
                // and A get the slot. Peers that sent a two-argument /hi hold -1 and -1 and match
                // only when both local values are -1.
                if (this.channelIndex == next.channel && this.busIndex == next.bus && next.group.equals(this.settings.group)) {
                    next.register(slot);
                }
            }
        }
    }

    @Override
    public final void stop() {
        // Unregisters from event 5 so a later settings change cannot restart a stopped service.
        this.mixer.eventHub.unregister(5, this);
        stopServer();
    }

    /**
     * Each onPeer method relays to every listener in list order. onPeerUpdated and onPeerRemoved
     * are reached while the peers lock is held; onPeerAdded is reached after it is released.
     */
    @Override
    public final void onPeerUpdated(AppLinkPeer appLinkPeer) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((AppLinkListener) it.next()).onPeerUpdated(appLinkPeer);
        }
    }

    @Override
    public final void onPeerRemoved(AppLinkPeer appLinkPeer) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((AppLinkListener) it.next()).onPeerRemoved(appLinkPeer);
        }
    }

    @Override
    public final void onPeerAdded(AppLinkPeer appLinkPeer) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((AppLinkListener) it.next()).onPeerAdded(appLinkPeer);
        }
    }

    public void subscribeState() {
        T t = this.mixer;
        MixerBase session = t.currentSession;
        // The console id and the model variant that peers announce and compare (AppLinkScreen
        // shows them as the peer's console), captured here and refreshed only on the next restart.
        this.channelIndex = session.context.nameTable.getSortOrder();
        this.busIndex = session.context.index;
        // Wraps the current channel selection for this session as the source of the /state/ch/sel
        // chain.
        ItemAdapter selectedChannel = new ItemAdapter(t.selection.channelSelection, session);
        Slot selectionBinding = this.pathRouter.scopedIntPref("/state/ch/sel", 0, null);
        // Putting the binding into the registry lets onReceive assign incoming /state/ch/sel
        // values to it.
        put(selectionBinding);
        // When sendSelectedChannel is off, skip is true, so the chain starts with pendingUpdate
        // set and its later links marked skip.
        addSubscription(selectedChannel, (ValueHolder) selectionBinding, !this.settings.sendSelectedChannel, false);
        Slot sofBinding = this.pathRouter.scopedIntPref("/state/sof", 0, null);
        put(sofBinding);
        addSubscription(t.layerManager.sofIndex, (ValueHolder) sofBinding, !this.settings.sendSof, false);
    }

    /**
     * Links binding to holder. pendingUpdate and the skip flag of every link after the first take
     * skip, while the first link takes skipFirst. The chain needs at least one link, since link 0
     * is set unconditionally. It is added to pending before start so clearPeers can stop it.
     */
    public final void addSubscription(Slot binding, ValueHolder holder, boolean skip, boolean skipFirst) {
        PropertyChain chain = new PropertyChain(binding, holder);
        chain.pendingUpdate = skip;
        CopyOnWriteArrayList links = chain.chain;
        int size = links.size();
        for (int i = 1; i < size; i++) {
            ((PropertyChain.Link) links.get(i)).skip = skip;
        }
        ((PropertyChain.Link) links.get(0)).skip = skipFirst;
        this.pending.add(chain);
        chain.start(false, false);
    }

    /**
     * Returns true for messages it handled or rejected, and false for those onReceive should route
     * further.
     */
    public boolean handleMessage(TypedValue message, InetAddress address) {
        boolean equals = "/hi".equals(message.name);
        if (!equals) {
            if (!"/state/ch/sel".equals(message.name)) {
                return false;
            }
            Object value = message.value;
            if (!(value instanceof Integer)) {
                return true;
            }
            int intValue = ((Integer) value).intValue();
            MixerBase session = this.mixer.currentSession;
            // Example: with 32 channels, 0 to 31 return false and are routed, while -1 or 32
            // return true and are dropped; a non-Integer value is dropped too.
            if (intValue >= 0 && intValue < session.channels.length) {
                return false;
            }
            return true;
        }
        Object[] args = message.children;
        // A /hi needs group and name as its first two String arguments; anything else is consumed
        // and ignored.
        if (args == null || args.length < 2 || !(args[0] instanceof String) || !(args[1] instanceof String)) {
            return true;
        }
        String group = (String) args[0];
        String name = (String) args[1];
        int channel;
        int bus;
        // A third argument means the four-argument form: channel and bus must both be Integers, or
        // the whole message is ignored.
        if (args.length > 2) {
            Object third = args[2];
            if (third instanceof String) {
                return true;
            }
            if (args.length < 4 || !(third instanceof Integer) || !(args[3] instanceof Integer)) {
                return true;
            }
            channel = ((Integer) third).intValue();
            bus = (Integer) args[3];
        } else {
            // Two-argument announcements get -1 for channel and bus.
            channel = -1;
            bus = -1;
        }
        synchronized (this.peers) {
            Iterator it = this.peers.iterator();
            while (it.hasNext()) {
                AppLinkPeer next = (AppLinkPeer) it.next();
                // Peers are keyed by name. A known name only refreshes group and lastSeen, so the
                // channel, bus and address from its first /hi stay.
                if (next.name.equals(name)) {
                    next.group = group;
                    next.lastSeen = System.currentTimeMillis();
                    onPeerUpdated(next);
                    return true;
                }
            }
        }
        // New peers are added under the lock and announced to listeners after releasing it.
        AppLinkPeer peer = new AppLinkPeer(this);
        peer.group = group;
        peer.name = name;
        peer.lastSeen = System.currentTimeMillis();
        peer.channel = channel;
        peer.bus = bus;
        peer.address = address;
        synchronized (this.peers) {
            this.peers.add(peer);
        }
        onPeerAdded(peer);
        return true;
    }

    public final void removeExpiredPeers() {
        synchronized (this.peers) {
            // The cutoff is now minus 6000 ms. With now at 16,500, a peer last seen at 10,000 is
            // below 10,500 and is removed.
            long currentTimeMillis = System.currentTimeMillis() - 6000;
            Iterator it = this.peers.iterator();
            while (it.hasNext()) {
                AppLinkPeer next = (AppLinkPeer) it.next();
                if (next.lastSeen < currentTimeMillis) {
                    // Removing through the iterator lets the list shrink during the loop.
                    it.remove();
                    onPeerRemoved(next);
                }
            }
        }
    }

    @Override
    public final void handle(int event, Object value, Object previous) {
        // Only event 5 is acted on, and its value must be a MixerSessionSettings.
        if (event == 5) {
            this.settings = ((MixerSessionSettings) value).appLink;
            restart();
        }
    }
}
