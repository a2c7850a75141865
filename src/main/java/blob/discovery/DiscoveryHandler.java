package blob.discovery;

import blob.network2.DirectMixerConnection;
import blob.network2.PacketReceiver;
import blob.util2.StringUtils;
import blob.util2.Supplier;
import blob.net.Endpoint;
import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.value.TypedValue;
import blob.devson.DevsonObject;
import blob.net3.MulticastTransport;
import blob.x32.X32Client;

import java.net.InetAddress;

public final class DiscoveryHandler extends DirectMixerConnection
{
    public static final class InfoResponder extends PacketReceiver
    {
        @Override
        public final void onPacket(TypedValue tree, InetAddress senderIp) {
            // Only replies to /info are used, and every other packet (the app's own probe heard
            // back has no children) is ignored.
            if(!tree.name.equals("/info") || tree.children.length < 4)
                return;
            // Children 1 to 3 are read as model, name and version, and child 0 is not used.
            String model = tree.children[1].toString();
            String name = tree.children[2].toString();
            String version = tree.children[3].toString();
            // The type stays -1 here. handle works out the real type before the device is stored.
            Endpoint endpoint = new Endpoint(-1, name, model, version, new AddressHolder(senderIp), null);
            ((ResultHandler)connectionHandler).handle(endpoint);
        }

        public InfoResponder(MulticastTransport transport, Supplier payloadFactory) {
            super(transport, payloadFactory);
        }
    }


    // Ids ending in "W" or "V2" map to types 3-5, others to 0-2, by trailing channel count
    @Override
    public final int modelIndex(String id) {
        int code = StringUtils.parseTrailingInt(id);
        // 12, 16 and 18 give 0, 1 and 2, or 3, 4 and 5 with the suffix. Any other count gives -1
        // whatever the suffix.
        return !id.endsWith("W") && !id.endsWith("V2") ? code != 12 ? code != 16 ? code != 18 ? -1 : 0 : 1 : 2 : code != 12 ? code != 16 ? code != 18 ? -1 : 3 : 4 : 5;
    }

    @Override
    public final void handle(Object item) {
        Endpoint endpoint = (Endpoint)item;
        int type = modelIndex(endpoint.label);
        // Only token, description and address are copied to the new endpoint next to the computed
        // type.
        Endpoint copy = new Endpoint(type, endpoint.label);
        copy.token = endpoint.token;
        copy.description = endpoint.description;
        copy.address = endpoint.address;
        // In a session every endpoint updates the device list. Otherwise only the first one is
        // added, with a probe handler, and later ones are dropped while started stays true.
        if(discovering)
            onLost(copy);
        else
        if(!started) {
            started = true;
            copy.handler = new XRemoteProbe(new X32Client(transport));
            onDiscovered(copy);
        }
    }

    public DiscoveryHandler(DevsonObject storage, PacketReceiver resultHandler) {
        super(storage, resultHandler);
    }
}
