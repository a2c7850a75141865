/*
 * Finds consoles on the network. InfoHandler turns /info and /xinfo replies into Endpoints and
 * passes each one to the connection handler. DiscoveryClient.handle copies each endpoint it
 * receives. While discovering, it reports the copy lost; otherwise, for the first endpoint only,
 * it builds an X32Client and ConsoleSession and reports the endpoint discovered.
 */
package blob.x32;

import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.devson.DevsonObject;
import blob.net.Endpoint;
import blob.net3.MulticastTransport;
import blob.network2.DirectMixerConnection;
import blob.network2.PacketReceiver;
import blob.util2.Supplier;
import blob.value.TypedValue;

import java.net.InetAddress;

public final class DiscoveryClient extends DirectMixerConnection {
    @Override
    public final int modelIndex(String model) {
        // Any call fails with a NullPointerException.
        throw null;
    }

    public DiscoveryClient(DevsonObject settings, PacketReceiver receiver) {
        super(settings, receiver);
    }

    @Override
    public final void handle(Object o) {
        Endpoint current = (Endpoint) o;
        // The copy gets id 0 in place of the -1 that InfoHandler sets.
        Endpoint endpoint = new Endpoint(0, current.label);
        endpoint.token = current.token;
        endpoint.description = current.description;
        endpoint.address = current.address;

        if (this.discovering) {
            this.onLost(endpoint);
            return;
        }
        // The started flag gives a session only to the first endpoint seen outside discovery;
        // later ones are ignored.
        if (!this.started) {
            this.started = true;
            X32Client client = new X32Client(this.transport);
            ConsoleSession session = new ConsoleSession(client);
            endpoint.handler = session;
            this.onDiscovered(endpoint);
        }
    }

    public static final class InfoHandler extends PacketReceiver {

        public InfoHandler(MulticastTransport transport, Supplier requests) {
            super(transport, requests);
        }

        @Override
        public final void onPacket(TypedValue message, InetAddress address) {
            String label;
            String desc;
            String model;
            Endpoint endpoint;
            // Both reply types need at least four arguments. /info takes the label and description
            // from arguments 2 and 3, and /xinfo also takes the model from argument 1.
            if ((("/info".equals(message.name))
                    && (message.children.length >= 4))) {
                label = message.children[2].toString();
                desc = message.children[3].toString();
                endpoint = new Endpoint(-1, label, desc, new AddressHolder(address), null);
                ((ResultHandler) this.connectionHandler).handle(endpoint);
                return;
            } else if ("/xinfo".equals(message.name) && message.children.length >= 4) {
                model = message.children[1].toString();
                label = message.children[2].toString();
                desc = message.children[3].toString();
                endpoint = new Endpoint(-1, label, model, desc, new AddressHolder(address), null);
                ((ResultHandler) this.connectionHandler).handle(endpoint);
            }

        }
    }
}
