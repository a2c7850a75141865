/*
 * Adapts the Java-WebSocket library's client to this package's Listener: it uses the RFC 6455
 * draft with no proxy and hands errors, the open event and text and binary messages straight to
 * the listener.
 */
package blob.network4;

import java.net.Proxy;
import java.net.URI;
import java.nio.ByteBuffer;

public class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    public WebSocketClient(URI serverURI, Listener list) {
        super(serverURI, new org.java_websocket.drafts.Draft_6455());

        this.setProxy(Proxy.NO_PROXY);

        this.uri = serverURI;
        listener = list;
    }

    public final Listener listener;

    @Override
    public final void onError(Exception error) {
        listener.onError(error);
    }

    @Override
    public void onOpen(org.java_websocket.handshake.ServerHandshake handshakedata) {
        listener.onOpen();
    }

    @Override
    public void onMessage(String message) {
        listener.onText(message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        listener.onBinary(bytes);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // setReady receives the flag that tells whether the remote side closed; the close code and
        // reason are not passed on.
        listener.setReady(remote);
    }

}
