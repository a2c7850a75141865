/*
 * Handles parameter sync and metering for one connected console. The constructor registers the
 * handler with the console, which forwards messages to it once the handshake leaves state 0.
 * Outgoing packets go out on the console's transport. Meter values are routed by request id to the
 * channel sends that MeterManager set up. Other messages are resolved by the ParameterWriter
 * engine and, while a sync runs, acknowledged to the ParameterSyncTask. onStatus creates the meter
 * manager and loads the engine's slots as the pending list for the sync.
 */
package blob.digico;

import blob.binding7.Slot;
import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.crash2.CrashHandler;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.sync2.SyncController;
import blob.control.ControlSink;
import blob.osc2.OscMessageBuilder;
import blob.value.TypedValue;
import blob.dispatch2.Registry;

import java.util.ArrayList;
import java.util.HashMap;

import org.dranevik.mixingstation.core.data.console.impl.digico.sd.network.Dsd_ConsoleConfig;

public final class DigicoSyncHandler extends AbstractConnection<Registry, DigicoConsole> implements ResultHandler, ParameterSyncTask.SyncTarget {

    public final ParameterSyncTask syncer;
    public MeterManager meters;

    public DigicoSyncHandler(DigicoConsole console) {
        super(console);
        engine = new ParameterWriter();
        syncer = new ParameterSyncTask(this);
        console.syncHandler = this;
    }

    @Override
    public final void handlePacket(byte[] packet) {
        handler.connection.send(packet);
    }

    @Override
    public final void handle(Object message) {
        TypedValue msg = (TypedValue) message;
        if(msg.name.startsWith("/Meters")) {
            if(meters != null) {
                ArrayList requests = meters.requests;
                if("/Meters/values".equals(msg.name)) {
                    // Values arrive as id and level pairs. For children [2, 300], request 2 gets
                    // -(300 & 0xFFFF) = -300.
                    for(int i = 0; i < msg.children.length; ) {
                        int id = (int) msg.children[i++];
                        int level = (int) msg.children[i++];

                        // An id at or beyond the current request list size is skipped.
                        if(id < requests.size()) {
                            MeterManager.MeterRequest request = (MeterManager.MeterRequest) requests.get(id);
                            request.mapper.mapChannel(request.module).setValue(-(level & 0xFFFF));
                        }
                    }
                }
            }
        }
        else {
            Slot<?> connected = engine.resolve(msg);
            // Replies count as acknowledgements only while a sync is running.
            if (connected != null && syncer.running) {
                syncer.acknowledge(connected);
            }
        }
    }

    @Override
    public final void onStatus(StateFlags state) {
        meters = (MeterManager) host.createProcessor();
        HashMap map = engine.snapshot();
        Slot<?>[] slots = (Slot<?>[]) map.values().toArray(new Slot<?>[0]);

        // When the state is inactive, startSync completes at once instead of starting the sync
        // thread.
        syncer.runInline = !state.active;
        // Slots are queried in the order the snapshot map yields its values.
        syncer.pending = slots;

        super.onStatus(state);
    }

    @Override
    public final AddressHolder getSink() {
        return new AddressHolder(handler.connection.getRemoteAddress());
    }

    @Override
    public final ControlSink getStore() {
        return meters;
    }

    @Override
    public final DevsonObject createInitialState() {
        Dsd_ConsoleConfig config = handler.config;
        DevsonObject state = new DevsonObject();
        try {
            if (false) {
                throw (DevsonException) null;
            }
            // If serialization throws, the error is reported and the empty DevsonObject created
            // above is returned.
            state = DevsonSerializer.serialize(config, false);
        }
        catch (DevsonException e) {
            CrashHandler.reportCaught(e);
        }
        return state;
    }

    @Override
    public final SyncController getTimer() {
        return syncer;
    }

    @Override
    public final void deliver(Slot<?> slot) {
        // For a key K, the query sent is K/?. The reply comes back through handle and is
        // acknowledged there.
        byte[] query = OscMessageBuilder.encodeString(slot.getKey() + "/?");
        handler.connection.send(query);
    }
}
