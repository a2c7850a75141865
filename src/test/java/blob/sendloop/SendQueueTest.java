package blob.sendloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blob.net3.NetTransport;
import blob.net3.PacketListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class SendQueueTest {
    /** Records what the queue hands to the network, "s" for a send and "b" for a broadcast. */
    static final class RecordingTransport implements NetTransport {
        final List<String> sent = Collections.synchronizedList(new ArrayList<>());

        @Override public void setListener(PacketListener handler) {}
        @Override public void send(byte[] payload) { sent.add("s" + payload[0]); }
        @Override public void sendBroadcast(byte[] payload) { sent.add("b" + payload[0]); }
        @Override public int getQueueSize() { return 0; }
        @Override public void connect(InetAddress addr) {}
        @Override public void start() {}
        @Override public void stop() {}
        @Override public InetAddress getRemoteAddress() { return null; }
    }

    @Test
    public void packetsGoOutAtOnceAndAgainOnEachFlush() {
        RecordingTransport transport = new RecordingTransport();
        SendQueue queue = new SendQueue(transport, 1000);
        byte[] second = {2};
        queue.send(new byte[]{1});
        queue.enqueue(second);
        queue.enqueue(new byte[]{3});
        assertEquals(Collections.singletonList("s1"), transport.sent);

        queue.remove(second);
        queue.binaryMode = true;
        queue.flush();
        assertEquals(List.of("s1", "b1", "b3"), transport.sent);

        queue.keepFirst();
        transport.sent.clear();
        queue.flush();
        assertEquals(Collections.singletonList("b1"), transport.sent);
    }

    @Test(timeout = 20000)
    public void loopResendsUntilStopped() throws Exception {
        RecordingTransport transport = new RecordingTransport();
        SendQueue queue = new SendQueue(transport, 5);
        queue.enqueue(new byte[]{7});
        queue.start2();
        Thread loop = queue.thread;
        while (transport.sent.size() < 3) {
            Thread.sleep(5);
        }
        queue.stop();
        loop.join(10000);
        assertFalse(loop.isAlive());
        assertTrue(transport.sent.stream().allMatch("s7"::equals));
        assertSame(null, queue.thread);
    }
}
