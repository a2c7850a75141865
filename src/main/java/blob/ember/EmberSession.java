/*
 * Runs a connected session on top of the MeterClient that discovery hands over. When status
 * arrives, onStatus creates the meter processor and a ConsoleSync over every slot in the
 * SettingsBinder registry. forwardEvent passes path-tree events to that sync until it ends. On
 * success the meter settings are sent to the device; on error the sync is simply dropped.
 */
package blob.ember;

import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.console6.ConsoleSync;
import blob.console6.MeterClient;
import blob.console6.PathTree;
import blob.control.ControlSink;
import blob.devson.DevsonException;
import blob.binding7.Slot;
import blob.sync2.SyncCallback;
import blob.sync2.SyncController;
import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.paramtree.ParameterTree;
import blob.value.TypedValue;

public final class EmberSession extends AbstractConnection<SettingsBinder, MeterClient> implements ResultHandler, SyncCallback {

    @Override
    public final void handlePacket(byte[] payload) {}

    @Override
    public final void onStatus(StateFlags state) {
        super.onStatus(state);

        // meter stays null until this runs, so getStore returns null before the first status.
        meter = (MeterProcessor) host.createProcessor();

        handler.listener = this;
        handler.session = this;

        protocol = new ConsoleSync();
        protocol.addListener(this);
        protocol.session = handler;
        protocol.tree = handler.tree;
        protocol.entries = (Slot[]) engine.getRegistry().values().toArray(new Slot[0]);
    }

    public final void forwardEvent(PathTree.Node2 tree) {
        // onDone and onError clear protocol; after that, events are dropped.
        if (protocol != null) protocol.acknowledge(tree);
    }

    @Override
    public final void handle(Object message) {
        // Any message other than a ParameterTree fails this cast with ClassCastException.
        var chunk = (ParameterTree) message;
    }

    @Override
    public final AddressHolder getSink() {
        return new AddressHolder(handler.transport.getRemoteAddress());
    }

    @Override
    public final void onProgress(int progress) {}

    @Override
    public final void onError(String message) {
        protocol = null;
    }

    @Override
    public final void onDone() {
        protocol = null;
        try {
            handler.sendMeterSettings();
        } catch (DevsonException e) {
            // A failure to send the meter settings is reported as a heartbeat timeout with the
            // flag true.
            fireHeartbeatTimeout(e.getMessage(), true);
        }
    }

    @Override
    public final ControlSink getStore() {
        return meter;
    }

    @Override
    public final SyncController getTimer() {
        return protocol;
    }

    public EmberSession(MeterClient state) {
        super(state);
        // engine is the SettingsBinder whose registry onStatus reads.
        engine = new SettingsBinder();
    }

    public ConsoleSync protocol;
    public MeterProcessor meter;
    public final TypedValue listeners = new TypedValue();
}
