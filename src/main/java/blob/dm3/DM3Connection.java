/*
 * Connects a mixing session to the console through a NetClient. The constructor builds a
 * ParamWriter registry with four InstanceLoader handlers keyed "lc", "sc", "rc" and "df", plus a
 * SyncTask and a SendQueue on the client's socket. onStatus makes this object the client's handler
 * and listener, takes the reply processor from the host, and gathers the tree names of the
 * registry snapshot into the sync task's pending list. It then starts the meter request loop.
 * Incoming chunks go to the reply handler, row entries go to the sync task, errors are resolved
 * through the registry, and outgoing packets go straight to the client.
 */
package blob.dm3;

import blob.remote2.CallbackDispatcher;
import blob.remote2.TaggedCallback;
import blob.headamp.ActionDispatcher;
import blob.headamp.CommandDispatcher;
import blob.sendloop.SendQueue;
import blob.bytes.ModeComparator;
import blob.control.ControlSink;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.dispatch2.Registry;
import blob.loader.InstanceLoader;
import blob.sync2.SyncController;
import blob.importing.ImportCallback;
import blob.importing.NetClient;
import blob.messages3.EevtMessage;
import blob.messages3.Message;
import blob.network6.AddressHolder;
import blob.value.TypedValue;
import blob.xlit.RowData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.FileDto;
import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.LoadSceneDto;
import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.SaveSceneDto;

public final class DM3Connection extends AbstractConnection<Registry, NetClient> implements ImportCallback {

    /**
     * One reused value: each onError call overwrites its name and value before resolving, so it
     * holds only the latest error.
     */
    public final TypedValue message = new TypedValue();

    /**
     * Starts as a NoOpHandler so that onChunk and getStore have a target before onStatus installs
     * the host's processor.
     */
    public ReplyHandler replyHandler = new ReplyDispatcher.NoOpHandler();

    public final SyncTask sync;

    public final SendQueue meter;

    public DM3Connection(final NetClient handler) {
        super(handler);
        Registry registry = new ParamWriter();
        registry.addHandler(new InstanceLoader<>("lc", new ActionDispatcher(22, registry), LoadSceneDto.class));
        registry.addHandler(new InstanceLoader<>("sc", new CommandDispatcher(21, registry), SaveSceneDto.class));
        registry.addHandler(new InstanceLoader<>("rc", new CallbackDispatcher(21, registry), SaveSceneDto.class));
        registry.addHandler(new InstanceLoader<>("df", new TaggedCallback(25, registry), FileDto.class));
        engine = registry;
        // The sync task shares the same client so its probes go out on this connection.
        sync = new SyncTask(handler);
        // A second queue on the same socket that carries only the meter subscription request built
        // in onStatus.
        meter = new SendQueue(handler.socket, 7000);
    }

    @Override
    public final void onEntry(final RowData value) {
        // Row entries feed the sync task, which removes the matching pending key and wakes its
        // thread.
        sync.onEntry(value);
    }

    @Override
    public final void onError(final Object value, final String reason) {
        TypedValue message = this.message;
        message.name = reason;
        message.value = value;
        engine.resolve(this.message);
    }

    @Override
    public final void handlePacket(byte[] bytes) {
        handler.send(bytes);
    }

    @Override
    public final void onStatus(final StateFlags status) {
        super.onStatus(status);
        NetClient client = handler;
        client.handler = this;
        client.listener = this;
        // The cast requires the host's processor to be a ReplyHandler, since onChunk and getStore
        // use it as one.
        replyHandler = (ReplyHandler) host.createProcessor();
        HashMap updates = engine.snapshot();
        SyncTask sync = this.sync;
        ArrayList<String> scopes = sync.pendingNames;
        Set<String> codes = new HashSet<>();
        // Only the part before the first "/" is kept, so "Mixing/ch/1" and "Mixing/ch/2" both give
        // "Mixing". The set drops duplicates. A key with no "/" (unbound: null, or a hidden string's
        // digits) names no tree.
        for (String s : (Set<String>) updates.keySet()) {
            if (s == null || !s.contains("/")) continue;
            String[] tokens = s.split("/", 2);
            codes.add(tokens[0]);
        }
        // Appends to the sync task's list rather than replacing it; the sort below fixes the order
        // in which run sends probes.
        scopes.addAll(codes);
        Collections.sort(scopes, new ModeComparator(5));
        // run divides by this count to turn the remaining names into a percentage.
        sync.totalSteps = scopes.size();
        SendQueue meter = this.meter;
        meter.keepFirst();
        // The request text asks for unicast meters on all targets, with interval 50 and duration
        // 10000 as the console receives them.
        meter.enqueue(EevtMessage.create("RequestMeter", "metertype:unicast operation:start target:all interval:50 duration:10000").encode().data);
        meter.start2();
    }

    @Override
    public final void shutdown() {
        super.shutdown();
        // The meter queue is stopped only after the base shutdown has run.
        meter.stop();
    }

    @Override
    public final void onChunk(final byte[] payload, final int type) {
        // The chunk type is passed on as the size argument that ReplyDispatcher.receive checks and
        // bounds reads by.
        replyHandler.receive(payload, type);
    }

    @Override
    public final void onMessage(final Object message) {
        final Message m = (Message) message;
    }

    @Override
    public final AddressHolder getSink() {
        // A new holder is built on each call from the socket's current remote address.
        return new AddressHolder(handler.socket.getRemoteAddress());
    }

    @Override
    public final ControlSink getStore() {
        return replyHandler;
    }

    @Override
    public final SyncController getTimer() {
        return sync;
    }

}
