package blob.network4;

import static org.junit.Assert.assertEquals;

import blob.net3.NetTransport;
import blob.network6.Listener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class EndpointTest {
    /** A session that writes only its stop step, as the console sessions do. */
    static final class Session extends Endpoint<Session> {
        final List<String> events = new ArrayList<>();

        @Override public void stop() { events.add("stopped"); }
        @Override public int getQueueSize() { return 0; }
        @Override public void onReceive(byte[] bytes, int size, InetAddress addr, int port) {}

        Session() {
            handshake.ios = new NetTransport[0];
            listener = new Listener<Session>() {
                @Override public void onConnected(Endpoint connection) { events.add("connected"); }
                @Override public void onError(Endpoint connection, String message) { events.add("error " + message); }
            };
        }
    }

    @Test
    public void theListenerHearsOfConnectAndCloseUnlessCancelled() {
        Session session = new Session();
        session.fire();
        session.abort("timeout");
        session.onClosed();
        assertEquals(List.of("connected", "error timeout", "stopped", "error null", "stopped"), session.events);

        Session cancelled = new Session();
        cancelled.handshake.cancel();
        cancelled.fire();
        cancelled.onClosed();
        cancelled.reset();
        assertEquals(List.of("stopped", "stopped"), cancelled.events);
    }
}
