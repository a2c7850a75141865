/*
 * Finishes one console connection away from the receive path. It calls connect on the console,
 * which keeps querying until the configuration is complete or the attempts run out. It then
 * reports to the connector either a discovered endpoint that carries a new sync handler or a
 * failure message. A stopped network ends the task without reporting anything.
 */
package blob.digico;

import blob.network6.AddressHolder;
import blob.net.Endpoint;
import blob.net3.NetException;
import blob.net3.NetStoppedException;

import java.net.InetAddress;

public final class ConnectTask implements Runnable {

    public final DigicoConnector connector;
    public final DigicoConsole console;
    public final int modelCode;
    public final String name;
    public final InetAddress address;

    public ConnectTask(DigicoConnector connector, DigicoConsole console, int modelCode, String name, InetAddress address) {
        this.connector = connector;
        this.console = console;
        this.modelCode = modelCode;
        this.name = name;
        this.address = address;
    }

    @Override
    public final void run() {
        try {
            if (false) {
                throw (NetStoppedException) null;
            }
            // This call blocks, because the console waits half a second after each configuration
            // query until every subscription has an answer.
            console.connect(null);
        }
        catch (NetException e) {
            connector.onFailure("Could not connect: " + e.getMessage());
            return;
        }
        catch (NetStoppedException e) {
            return;
        }
        // This line runs only when connect returned normally. The endpoint uses port 0 and the
        // fixed version string 1.0.
        connector.onDiscovered(new Endpoint(modelCode, name, "1.0", new AddressHolder(address, 0), new DigicoSyncHandler(console)));
    }

}
