/*
 * Handles one connection: onStatus obtains a MeterReader from the host before the base class
 * processes the status. That reader then decodes incoming data and acts as the control store, and
 * createProtocol supplies a PendingValuesTask for value synchronisation.
 */
package blob.device4;

import blob.connection3.StateFlags;
import blob.control.ControlSink;
import blob.vi.MeterReader;
import blob.network.Connection;
import blob.network.Server;
import blob.remote.DeviceParamSync;
import blob.remote.RemoteConnectionBase;
import blob.remote.RemoteProtocol;
import blob.remote.RemoteServerBase;

import java.util.HashSet;

public final class SoundcraftSession extends RemoteConnectionBase {
    public MeterReader engine3;

    @Override
    public final void onStatus(StateFlags list) {
        // engine3 stays null until the first onStatus, so handleData before then throws and
        // getStore returns null.
        engine3 = (MeterReader) host.createProcessor();
        super.onStatus(list);
    }

    @Override
    public final RemoteProtocol createProtocol() {
        PendingValuesTask task = new PendingValuesTask(handler, engine);
        // Starts with an empty set so the task has valid pending state before finish assigns
        // per-address sets.
        task.pendingValues = new HashSet();

        return task;
    }

    @Override
    public final void handleData(byte[] buffer) {
        engine3.decodePatch(buffer);
    }

    @Override
    public final ControlSink getStore() {
        return engine3;
    }

    public SoundcraftSession(RemoteServerBase hub, Server server, Connection props,
            DeviceParamSync store) {
        super(hub, server, props, store);
    }
}
