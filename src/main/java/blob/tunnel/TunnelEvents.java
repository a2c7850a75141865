/*
 * Callbacks a TunnelSession delivers to its current listener: text requests, profiles and app
 * state changes, plus handle for the decoded messages the session passes on.
 */
package blob.tunnel;

import blob.connection2.StateInfo;
import blob.message.Message;
import blob.message.ProfileMessage;
import blob.network6.ResultHandler;
import org.dranevik.protocols.web.ws.WsRequestPacket;

public interface TunnelEvents extends ResultHandler<Object> {
    void onMessage(WsRequestPacket request);

    void onProfile(ProfileMessage profileMessage);

    void onStateChanged(StateInfo stateInfo);
}
