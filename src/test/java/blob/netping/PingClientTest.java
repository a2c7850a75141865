package blob.netping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blob.common2.CommonUtil;
import blob.executor.ExecutorFacade;
import blob.osc2.OscMessageBuilder;
import blob.value.TypedValue;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The TCP console client: length-prefixed OSC both ways, handshake on /info, pings. */
public class PingClientTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private ExecutorFacade previous;

    /** Hands on every message the client does not answer itself. */
    static final class Messages implements PingHandler {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        @Override public void handle(TypedValue message) { received.add(message.name + " " + message.value); }
        @Override public void onDatagram(TypedValue message) {}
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

    /** Each message behind its 4-byte big-endian length, all in one piece. */
    private static byte[] frame(byte[]... messages) {
        ByteBuffer framed = ByteBuffer.allocate(Arrays.stream(messages).mapToInt(m -> 4 + m.length).sum());
        for (byte[] message : messages) {
            framed.putInt(message.length).put(message);
        }
        return framed.array();
    }

    private static byte[] info(String... args) {
        OscMessageBuilder builder = new OscMessageBuilder();
        builder.reset(args.length, "/info");
        for (String arg : args) {
            builder.addString(arg);
        }
        return builder.build();
    }

    @Test(timeout = 30000)
    public void theClientCompletesItsHandshakePingsAndPassesOnConsoleMessages() throws Exception {
        PingClient client = new PingClient();
        Messages messages = new Messages();
        client.handler = messages;
        try (ServerSocket listening = new ServerSocket(0, 1, LOOPBACK)) {
            client.socket.setPort(listening.getLocalPort());
            client.handshake.connect(LOOPBACK);
            try (Socket console = listening.accept()) {
                DataOutputStream toClient = new DataOutputStream(console.getOutputStream());
                toClient.write(frame(info("console", "2.1")));
                toClient.flush();
                client.handshake.awaitHandshake();
                assertEquals("2.1", client.info);

                client.pingTask.start();
                DataInputStream fromClient = new DataInputStream(console.getInputStream());
                byte[] ping = new byte[fromClient.readInt()];
                fromClient.readFully(ping);
                assertEquals("/ping", new String(ping, 0, 5, "US-ASCII"));
                long started = client.pingTask.lastTime;
                toClient.write(frame(OscMessageBuilder.encodeString("/pong")));

                // more than one 100-byte read long, and two messages in one write
                String longName = "a channel name long enough to arrive in two reads of the client, 0123456789";
                toClient.write(frame(OscMessageBuilder.encodeTwoStrings("/ch/01/config/name", longName),
                        OscMessageBuilder.encodeInt(1, "/ch/01/mix/on")));
                toClient.flush();
                assertEquals("/ch/01/config/name " + longName, messages.received.poll(10, TimeUnit.SECONDS));
                assertEquals("/ch/01/mix/on 1", messages.received.poll(10, TimeUnit.SECONDS));
                assertTrue(client.pingTask.lastTime > started);
            }
        } finally {
            client.stop();
        }
    }

    @Test
    public void aLengthBeyondTheBufferIsRejectedAndTheNextFrameStartsAfresh() {
        PingClient client = new PingClient();
        Messages messages = new Messages();
        client.handler = messages;
        byte[] tooLong = {0, 0, 2, 1, 1, 2, 3};
        try {
            client.onReceive(tooLong, tooLong.length, null, 0);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Invalid message length: 513", e.getMessage());
        }
        byte[] next = frame(OscMessageBuilder.encodeInt(0, "/ch/02/mix/on"));
        client.onReceive(next, next.length, null, 0);
        assertEquals("/ch/02/mix/on 0", messages.received.poll());
    }

    @Test
    public void onlyATwoArgumentInfoCompletesTheHandshake() {
        PingClient client = new PingClient();
        byte[] threeArguments = frame(info("console", "2.1", "extra"));
        client.onReceive(threeArguments, threeArguments.length, null, 0);
        assertNull(client.info);
        assertEquals(0, client.handshake.state);

        byte[] twoArguments = frame(info("console", "2.1"));
        client.onReceive(twoArguments, twoArguments.length, null, 0);
        assertEquals("2.1", client.info);
        assertEquals(100, client.handshake.state);
    }
}
