/*
 * Runs one console session over OSC. onStatus wires the client to this session, starts the
 * keep-alive, creates a meter handler, queues the subscribe address on renewTimer and marks every
 * registered slot pending for the sync task. handle sends meter frames to the meter handler; other
 * messages are resolved to slots and acknowledged back to the sync task. When the sync reports
 * done, onDone arms the renewal watcher, and shutdown detaches and stops each piece.
 */
package blob.x32;

import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.control.ControlSink;
import blob.console5.ControlHelpers;
import blob.meters2.MeterHandler;
import blob.digico.ParameterSyncTask;
import blob.sendloop.SendQueue;
import blob.binding7.Slot;
import blob.sync2.SyncCallback;
import blob.sync2.SyncController;
import blob.timeout.TimeoutWatcher;
import blob.timing.Tickable;
import blob.value.TypedValue;

import java.util.HashMap;

public class ConsoleSession extends AbstractConnection<OscDispatcher, X32Client> implements SyncCallback, Tickable, ParameterSyncTask.SyncTarget, ResultHandler {
    /**
     * Sync task that pushes each pending slot through deliver and is told of replies through
     * acknowledge in handle.
     */
    public final ParameterSyncTask subscriber;
    /**
     * Send queue on the client's transport, built with 3000. It carries the subscribe message
     * queued in onStatus and is also the meter handler's sender.
     */
    public final SendQueue renewTimer;
    /**
     * Null until onStatus runs; handle checks this, so meter frames that arrive earlier are
     * dropped.
     */
    public MeterHandler meterHandler;
    /**
     * Watches the sync task for timeouts; it is armed only in onDone and detached in shutdown.
     */
    public final TimeoutWatcher renewal;

    public ConsoleSession(X32Client client) {
        super(client);
        // The engine must exist before onStatus takes its snapshot of registered slots.
        super.engine = new OscDispatcher();

        this.renewTimer = new SendQueue(client.transport, 3000);
        this.subscriber = new ParameterSyncTask(this);
        // Listening lets onDone run when the sync finishes; onDone then removes this listener
        // again.
        this.subscriber.addListener(this);
        this.renewal = new TimeoutWatcher(this.subscriber);
    }

    @Override
    public final ControlSink getStore() {
        return this.meterHandler;
    }

    @Override
    public final void onStatus(StateFlags state) {
        X32Client client = this.handler;
        // From here on, every decoded incoming message reaches handle instead of the client's
        // no-op handler.
        client.handler = this;
        client.listener = this;
        client.keepAlive.start();
        this.meterHandler = (MeterHandler) this.host.createProcessor();
        this.meterHandler.setSender(this.renewTimer);
        // Clearing under the queue's own lock drops anything still pending before the subscribe
        // message is queued.
        synchronized (this.renewTimer.pending) {
            this.renewTimer.pending.clear();
        }
        this.renewTimer.enqueue(getSubscribeAddress());
        this.renewTimer.start2();
        HashMap<String, Slot<?>> snapshot = (HashMap<String, Slot<?>>) (this.engine).snapshot();
        this.subscriber.runInline = !state.active;
        // Every registered slot becomes pending, so the full parameter set is sent after
        // connecting.
        this.subscriber.pending = snapshot.values().toArray(new Slot[0]);
        super.onStatus(state);
    }

    @Override
    public final void handlePacket(byte[] data) {
        X32Client client = this.handler;
        client.transport.send(data);
    }

    @Override
    public final void shutdown() {
        super.shutdown();
        this.renewTimer.stop();
        TimeoutWatcher renewal = this.renewal;
        SyncController controller = renewal.target;
        // The watcher is detached before its timer and the controller stop, so it gets no more
        // callbacks.
        controller.listeners.remove(renewal);
        renewal.timer.stop();
        controller.stop();
    }

    public byte[] getSubscribeAddress() {
        return "/xremote".getBytes();
    }

    @Override
    public final void deliver(Slot<?> slot) {
        byte[] data = slot.toBytes();
        this.handler.transport.send(data);
    }

    @Override
    public final void fire() {
        // A timeout from the watcher and any error from reportError both end in this heartbeat
        // timeout.
        fireHeartbeatTimeout("Console did not respond", true);
    }

    @Override
    public final void reportError(String error) {
        fire();
    }

    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void onError(String error) {
    }

    @Override
    public final void handle(Object o) {
        TypedValue msg = (TypedValue) o;
        // Meter frames are forwarded only when the payload is a byte array and a meter handler
        // exists.
        if (msg.name.startsWith("/meters")) {
            if ((msg.value instanceof byte[]) && this.meterHandler != null) {
                this.meterHandler.handleMessage(msg);
            }
        } else {
            // resolve assigns the value and returns the slot, or null when unknown or on failure;
            // only resolved slots are acknowledged.
            Slot<?> slot = this.engine.resolve(msg);
            if (slot != null)
                this.subscriber.acknowledge(slot);
        }
    }

    @Override
    public final AddressHolder getSink() {
        return new AddressHolder(this.handler.transport.getRemoteAddress());
    }

    @Override
    public final void onDone() {
        // When the stored mixer settings are not valid, the console clock is set first.
        if (!this.host.connection.mixerSettings.storage.valid) {
            ControlHelpers.sendSetClock(this);
        }
        // After the first full sync, inline running stops and the renewal timer starts watching
        // the sync task.
        this.subscriber.listeners.remove(this);
        this.subscriber.runInline = false;
        TimeoutWatcher renewal = this.renewal;
        renewal.timer.start();
        renewal.target.addListener(renewal);
    }

    @Override
    public final SyncController getTimer() {
        return this.subscriber;
    }
}
