package blob.deviceclient;

import blob.devson.DevsonObject;
import blob.dl32s.MixerClient;
import blob.mixerlink.MixerSync;
import blob.mixers.Mixer;
import blob.net.Endpoint;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.network2.NetworkMixerClient;
import blob.network6.AddressHolder;
import blob.socket.ConnectionHandler;
import blob.version.Version;

/**
 * Connects a dl32s.MixerClient (TCP 50001) and hands it to the session as socket.ConnectionHandler
 * mode 1. The handshake asks for the mixer's kind (marker 3, the model) and span (marker 4); it
 * carries no firmware text, so the endpoint reports the version the model's handler for that kind
 * accepts.
 */
public final class DeviceConnector extends NetworkMixerClient {
    public final MixerClient client = new MixerClient();
    public final Mixer mixer;

    public DeviceConnector(DevsonObject settings, Mixer mixer) {
        super(settings);
        this.mixer = mixer;
    }

    @Override
    public final void openSocket(AddressHolder address) throws NetException, NetStoppedException {
        MixerClient client = this.client;
        // A negative index keeps the default port.
        if (address.index >= 0) {
            client.transport.setPort(address.index);
        }
        client.kind = null;
        client.span = null;
        client.sendState.sequence = 0;
        client.handshake.state = 0;
        ConnectionHandler connection = new ConnectionHandler(client);
        client.handshake.connect(address.address);
        client.flusher.start();
        MixerSync sync = (MixerSync) connection.codec;
        sync.requestPacket(0x03);
        sync.requestPacket(0x04);
        client.handshake.awaitHandshake();
        int model = client.kind.kind;
        String version = ((Version) mixer.getHandler(model).getValidators()[0]).format();
        onDiscovered(new Endpoint(model, "", version, address, connection));
    }

    @Override
    public final void startSession() {
        onFailure("Not supported");
    }

    @Override
    public final void initModels() { }

    @Override
    public final void stopSession() {
        client.stop();
    }

    @Override
    public final void closeSession() { }
}
