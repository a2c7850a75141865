package blob.network4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.net3.NetTransport;
import blob.net3.PacketListener;
import blob.net3.PortedTransport;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ConnectionGroupTest {
    static class Transport implements NetTransport {
        final List<String> calls = new ArrayList<>();

        @Override public void setListener(PacketListener handler) {}
        @Override public void send(byte[] payload) {}
        @Override public void sendBroadcast(byte[] payload) {}
        @Override public int getQueueSize() { return 0; }
        @Override public void connect(InetAddress addr) { calls.add("connect " + addr.getHostAddress()); }
        @Override public void start() { calls.add("start"); }
        @Override public void stop() { calls.add("stop"); }
        @Override public InetAddress getRemoteAddress() { return null; }
    }

    static final class Ported extends Transport implements PortedTransport {
        @Override public int getPort() { return 0; }
        @Override public void setPort(int port) {}
        @Override public void setBufferSize(int intent) {}
        @Override public int getBufferSize() { return 0; }
        @Override public int getLocalPort() { return 0; }
        @Override public InetAddress getLocalAddress() { return null; }
    }

    private static final InetAddress HOST = InetAddress.getLoopbackAddress();

    @Test
    public void connectStartsEveryTransportAndTheHandshakeCompletes() throws Exception {
        Transport plain = new Transport();
        Ported ported = new Ported();
        ConnectionGroup group = new ConnectionGroup(10000);
        group.ios = new NetTransport[]{plain, ported};
        group.connect(HOST);
        assertEquals(List.of("connect 127.0.0.1", "start"), plain.calls);
        assertEquals(plain.calls, ported.calls);

        group.connectMulticast(HOST);
        assertEquals(2, plain.calls.size());
        assertEquals(4, ported.calls.size());

        group.complete();
        group.awaitHandshake();
    }

    @Test(timeout = 20000)
    public void handshakeEndsWithTimeoutOrCancel() throws Exception {
        Transport transport = new Transport();
        ConnectionGroup group = new ConnectionGroup(50);
        group.ios = new NetTransport[]{transport};
        group.state = 7;
        try {
            group.awaitHandshake();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof NetException);
            assertTrue(e.getMessage().contains("(7)"));
        }
        assertEquals(List.of("stop"), transport.calls);

        ConnectionGroup waiting = new ConnectionGroup(60000);
        waiting.ios = new NetTransport[]{transport};
        Thread waiter = Thread.currentThread();
        Thread canceller = new Thread(() -> {
            // cancel once the handshake is waiting, as the connect dialog's cancel button does
            while (waiter.getState() != Thread.State.TIMED_WAITING) {
                Thread.onSpinWait();
            }
            waiting.cancel();
        });
        canceller.start();
        try {
            waiting.awaitHandshake();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof NetStoppedException);
        }

        waiting.ios = new NetTransport[0];
        try {
            waiting.connect(HOST);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof NetException);
        }
    }
}
