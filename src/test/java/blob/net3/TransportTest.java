package blob.net3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TransportTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** Collects what a transport receives as text, and whether it saw the close. */
    static final class Received implements PacketListener {
        final StringBuffer text = new StringBuffer();
        final CountDownLatch closed = new CountDownLatch(1);
        int lastPort;

        @Override public void onClosed() { closed.countDown(); }

        @Override public synchronized void onReceive(byte[] bytes, int size, InetAddress addr, int port) {
            text.append(new String(bytes, 0, size, StandardCharsets.US_ASCII));
            lastPort = port;
        }

        void await(String expected) throws InterruptedException {
            while (!text.toString().equals(expected)) {
                assertTrue(text + " is not a start of " + expected, expected.startsWith(text.toString()));
                Thread.sleep(5);
            }
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test(timeout = 20000)
    public void tcpCarriesBytesBothWaysAndReportsThePeersClose() throws Exception {
        Received atClient = new Received();
        Received atServer = new Received();
        TcpTransport server;
        TcpTransport client;
        try (ServerSocket listening = new ServerSocket(0, 1, LOOPBACK)) {
            client = new TcpTransport(listening.getLocalPort());
            client.setListener(atClient);
            client.connect(LOOPBACK);
            server = TcpTransport.wrap(atServer);
            server.attach(listening.accept());
        }
        client.send(bytes("ping"));
        atServer.await("ping");
        server.send(bytes("a longer answer than one receive buffer of the client holds, "
                + "so it comes in more than one piece: 0123456789"));
        atClient.await("a longer answer than one receive buffer of the client holds, "
                + "so it comes in more than one piece: 0123456789");

        Thread serverReceiver = server.receiver;
        client.stop();
        assertTrue(atServer.closed.await(10, TimeUnit.SECONDS));
        serverReceiver.join(10000);
        assertFalse(server.running);
        assertEquals(1, atClient.closed.getCount());
    }

    @Test(timeout = 20000)
    public void tcpConnectToAClosedPortFails() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, LOOPBACK)) {
            port = closed.getLocalPort();
        }
        TcpTransport client = new TcpTransport(port);
        try {
            client.connect(LOOPBACK);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof NetException);
        }
    }

    @Test(timeout = 20000)
    public void udpDatagramsReachTheConnectedPeerThroughItsRouter() throws Exception {
        Received atA = new Received();
        Received atB = new Received();
        UdpTransport a = new UdpTransport(0, -1);
        UdpTransport b = new UdpTransport(0, -1);
        a.setListener(atA);
        // b hands packets on by their source, as the wireless receiver search does
        new PacketRouter(b).routes.put(LOOPBACK, atB);
        try {
            a.start();
            b.start();
            a.setPort(b.getLocalPort());
            a.connect(LOOPBACK);
            b.setPort(a.getLocalPort());
            b.connect(LOOPBACK);

            a.send(bytes("level 1"));
            atB.await("level 1");
            assertEquals(a.getLocalPort(), atB.lastPort);
            b.send(bytes("ack"));
            atA.await("ack");
        } finally {
            a.stop();
            b.stop();
        }
    }
}
