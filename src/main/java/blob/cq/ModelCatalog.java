/*
 * Connects to the console models named in modelIndex and builds the message processor used for
 * each connection. Each call to createProcessor builds a new MessageHandler with its own
 * ConsoleSyncStore and SyncHandler, so processors share no sync state.
 */
package blob.cq;

import blob.console3.ConsoleConnection;
import blob.console3.ConsoleSyncStore;
import blob.console3.SqConnector;
import blob.devson.DevsonObject;
import blob.relay.RelayClient;
import blob.udp.UdpClientBase;

public final class ModelCatalog extends SqConnector {

    public ModelCatalog(DevsonObject datagramReceiver, UdpClientBase datagramSender, RelayClient relayManager) {
        super(datagramReceiver, datagramSender, relayManager);
    }

    @Override
    public final ConsoleConnection<?, ?> createProcessor() {
        // The relay client inherited as shell is passed both to the SyncHandler and to the handler
        // itself.
        RelayClient protocol = this.shell;
        return new MessageHandler(new ConsoleSyncStore(), new SyncHandler(protocol, 0), protocol);
    }

    @Override
    public final int modelIndex(String name) {
        // Names outside these three give -1, and the index runs opposite to the number in the
        // name, so "CQ-18" gives 1.
        switch (name) {
            case "CQ-12":
                return 2;
            case "CQ-18":
                return 1;
            case "CQ-20":
                return 0;
            default:
                return -1;
        }
    }
}
