/*
 * Offers a tunnel session as a discoverable mixer. openSocket reuses the current session when its
 * socket is open, or else opens a new one at the given address. It then becomes that session's
 * event listener and reports an Endpoint built from the session's profile, whose handler is a new
 * TunnelConnection. The group handshake is reset on each open and completed by onProfile, and a
 * connected state sends a hello packet.
 */
package blob.tunnel;

import blob.net3.NetException;
import blob.mixers.MixerModel;
import blob.connection2.ConnectionState;
import blob.connection2.StateInfo;
import blob.devson.DevsonObject;
import blob.message.Message;
import blob.message.ProfileMessage;
import blob.net.Endpoint;
import blob.net3.NetTransport;
import blob.network2.NetworkMixerClient;
import blob.network6.AddressHolder;
import blob.network4.ConnectionGroup;
import org.dranevik.protocols.web.ws.WsRequestPacket;
import blob.network4.WebSocketClient;
import org.java_websocket.enums.ReadyState;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class TunnelClient extends NetworkMixerClient implements TunnelEvents {
    public final ConnectionGroup group = new ConnectionGroup(6000);
    public TunnelSession tunnel;

    @Override
    public void closeSession() {
    }

    @Override
    public void initModels() {
    }

    @Override
    public void startSession() {
    }

    public TunnelClient(TunnelSession existingTunnel, DevsonObject settings) {
        super(settings);
        this.tunnel = existingTunnel;
        this.group.ios = new NetTransport[0];
    }

    @Override
    public void openSocket(AddressHolder addressHolder) throws NetException {
        TunnelSession tunnelSession;
        // Reset on every open; onProfile completes the group once a profile message arrives.
        this.group.state = 0;
        WebSocketClient socket = this.tunnel.socket;
        if (socket == null || socket.getReadyState() != ReadyState.OPEN) {
            tunnelSession = new TunnelSession();
            this.tunnel = tunnelSession;
            tunnelSession.open(addressHolder);
        } else {
            tunnelSession = this.tunnel;
        }
        tunnelSession.events = this;
        // Profiles with versionMinor 2 skip this step; all others wait on the group, which
        // onProfile completes.
        if (this.tunnel.profile.versionMinor != 2) {
            this.group.awaitHandshake();
        }
        ProfileMessage profileMessage = this.tunnel.profile;
        int version = profileMessage.updatedAt;
        Endpoint endpoint = new Endpoint(version, "");
        endpoint.description = profileMessage.deviceName;
        // An empty device name falls back to the catalog model with that id; if none matches,
        // getName throws.
        if (endpoint.description.isEmpty()) {
            endpoint.description = MixerModel.buildCatalog().findById(profileMessage.createdAt).getName();
        }
        endpoint.handler = new TunnelConnection(this.tunnel);
        try {
            // If the local host cannot be resolved, the endpoint is still reported, only without
            // an address.
            endpoint.address = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        onDiscovered(endpoint);
    }

    @Override
    public void stopSession() {
        this.tunnel.stop();
    }

    @Override
    public void onStateChanged(StateInfo stateInfo) {
        if (stateInfo.phase == ConnectionState.CONNECTED) {
            this.tunnel.sendHello();
        }
    }

    @Override
    public void onProfile(ProfileMessage profileMessage) {
        this.group.complete();
    }

    @Override
    public void onMessage(WsRequestPacket request) {
    }

    @Override
    public void handle(Object obj) {
        // Objects that are not Messages make this cast throw ClassCastException; Message objects
        // are otherwise ignored here.
        Message message = (Message) obj;
    }
}
