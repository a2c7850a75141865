package blob.network4;

import java.net.Proxy;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

public class WebSocketClient extends blob.cb0.b {

    public WebSocketClient(URI serverURI, Listener list) {
        super();

        this.i = null;
        this.j = null;
        this.k = null;
        this.m = Proxy.NO_PROXY;
        this.q = new CountDownLatch( 1 );
        this.r = new CountDownLatch( 1 );

        this.i = serverURI;
        blob.db0.a draft = new blob.db0.a();
        s = new blob.cb0.a();
        j = new blob.bb0.d(this, draft );
        // The callbacks dereference listener without a null check, so list must not be null.
        listener = list;
    }

    public final Listener listener;

    /**
     * Each callback only forwards to the listener.
     */
    @Override
    public final void W(Exception error) {
        listener.onError(error);
    }

    @Override
    public void X(blob.ib0.d handshakedata) {
        listener.onOpen();
    }

    public void e0(String message) {
        listener.onText(message);
    }

    public void f0(ByteBuffer bytes) {
        listener.onBinary(bytes);
    }

}
