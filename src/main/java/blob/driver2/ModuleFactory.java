/*
 * Connector that creates this family's connection objects and maps model-name strings to model
 * indices.
 */
package blob.driver2;

import blob.console3.ConsoleConnection;
import blob.console3.ConsoleSyncStore;
import blob.console3.SqConnector;
import blob.devson.DevsonObject;
import blob.relay.RelayClient;
import blob.udp.UdpClientBase;

public final class ModuleFactory extends SqConnector {

    public ModuleFactory(DevsonObject source, UdpClientBase udpAdapter, RelayClient socket) {
        super(source, udpAdapter, socket);
    }

    @Override
    public final ConsoleConnection<?, ?> createProcessor() {
        RelayClient relay;
        // The same shell relay goes both to the new StateSyncHandler and to the connection, and
        // each call builds a fresh ConsoleSyncStore.
        return new ConnectionHandler(new ConsoleSyncStore(), new StateSyncHandler(relay = this.shell), relay);
    }

    @Override
    public final int modelIndex(String query) {
        // Three exact model strings map to 1, 2 and 3; any other string, including one differing
        // only in case, gives -1.
        return switch (query) {
            case "Qu-5" -> 1;
            case "Qu-6" -> 2;
            case "Qu-7" -> 3;
            default -> -1;
        };
    }

}
