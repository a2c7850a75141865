package blob.x32;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import blob.common2.CommonUtil;
import blob.console5.ControlHelpers;
import blob.devson.DevsonObject;
import blob.executor.ExecutorFacade;
import blob.net.Endpoint;
import blob.network2.ConnectionListener;
import blob.network6.AddressHolder;
import blob.osc2.OscMessageBuilder;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Finding an X32 by its answer to the /info and /xinfo probes. */
public class DiscoveryClientTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private ExecutorFacade previous;

    /** Records what the client reports to its listeners. */
    static final class Events implements ConnectionListener {
        final BlockingQueue<Object> found = new LinkedBlockingQueue<>();
        final BlockingQueue<Endpoint> lost = new LinkedBlockingQueue<>();

        @Override public void onOpen() {}
        @Override public void onDiscovered(Endpoint e) { found.add(e); }
        @Override public void onFailure(String message) { found.add(message); }
        @Override public void onLost(Endpoint e) { lost.add(e); }
    }

    @Before
    public void useExecutor() {
        previous = CommonUtil.environment;
        CommonUtil.environment = (ExecutorFacade) Proxy.newProxyInstance(ExecutorFacade.class.getClassLoader(),
                new Class<?>[]{ExecutorFacade.class},
                (proxy, method, args) -> method.getReturnType() == ScheduledThreadPoolExecutor.class ? executor : null);
    }

    @After
    public void restore() {
        CommonUtil.environment = previous;
        executor.shutdownNow();
    }

    private static byte[] reply(String path, String... args) {
        OscMessageBuilder builder = new OscMessageBuilder();
        builder.reset(args.length, path);
        for (String arg : args) {
            builder.addString(arg);
        }
        return builder.build();
    }

    private static DiscoveryClient client(int consolePort) {
        // as ChainPlugin builds it, to the console's port from any local port
        return new DiscoveryClient(new DevsonObject(), new DiscoveryClient.InfoHandler(
                ControlHelpers.createRangeSource(consolePort, -1), new RequestFactory(0)));
    }

    @Test(timeout = 30000)
    public void theConsolesAnswerToTheProbeOpensASession() throws Exception {
        try (DatagramSocket console = new DatagramSocket(0, LOOPBACK)) {
            DiscoveryClient client = client(console.getLocalPort());
            Events events = new Events();
            client.listeners.add(events);
            try {
                client.openSocket(new AddressHolder(LOOPBACK));
                DatagramPacket probe = new DatagramPacket(new byte[512], 512);
                console.receive(probe);
                assertArrayEquals(OscMessageBuilder.encodeString("/info"),
                        Arrays.copyOf(probe.getData(), probe.getLength()));
                byte[] answer = reply("/xinfo", "127.0.0.1", "X32RACK", "X32-Stage", "4.06");
                console.send(new DatagramPacket(answer, answer.length, probe.getSocketAddress()));

                Endpoint found = (Endpoint) events.found.poll(10, TimeUnit.SECONDS);
                assertEquals("X32-Stage", found.label);
                assertEquals("X32RACK", found.token);
                assertEquals("4.06", found.description);
                assertEquals(LOOPBACK, found.address);
                assertTrue(found.handler instanceof ConsoleSession);
                assertTrue(events.lost.isEmpty());
            } finally {
                client.stopSession();
            }
        }
    }

    @Test
    public void whileDiscoveringRepliesAreListedAndShortOnesIgnored() throws Exception {
        DiscoveryClient client = client(10023);
        Events events = new Events();
        client.listeners.add(events);
        client.discovering = true;

        byte[] shortReply = reply("/info", "V2.07", "osc-server", "X32");
        client.receiver.onReceive(shortReply, shortReply.length, LOOPBACK, 10023);
        byte[] info = reply("/info", "V2.07", "osc-server", "FOH", "4.06");
        client.receiver.onReceive(info, info.length, LOOPBACK, 10023);

        Endpoint listed = events.lost.poll();
        assertEquals("FOH", listed.label);
        assertEquals("4.06", listed.description);
        assertNull(listed.handler);
        assertTrue(events.lost.isEmpty());
        assertTrue(events.found.isEmpty());
    }

    @Test
    public void onlyTheFirstAnswerAfterConnectingOpensASession() {
        DiscoveryClient client = client(10023);
        Events events = new Events();
        client.listeners.add(events);

        byte[] info = reply("/info", "V2.07", "osc-server", "FOH", "4.06");
        client.receiver.onReceive(info, info.length, LOOPBACK, 10023);
        client.receiver.onReceive(info, info.length, LOOPBACK, 10023);

        assertEquals(1, events.found.size());
        assertTrue(events.lost.isEmpty());
    }
}
