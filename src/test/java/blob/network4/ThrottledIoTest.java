package blob.network4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import blob.net3.PacketListener;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import org.junit.Test;

public class ThrottledIoTest {
    @Test(timeout = 20000)
    public void theCountRestartsOnceAWriteTakesItPastTheInterval() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        RateLimiter limiter = new RateLimiter(0, 10);
        try (ServerSocket listening = new ServerSocket(0, 1, loopback)) {
            ThrottledIo io = new ThrottledIo(listening.getLocalPort(), limiter);
            io.setListener(new PacketListener() {
                @Override public void onClosed() {}
                @Override public void onReceive(byte[] bytes, int size, InetAddress addr, int port) {}
            });
            io.connect(loopback);
            try (Socket peer = listening.accept()) {
                for (int i = 1; i <= 3; i++) {
                    io.send(new byte[]{(byte) i, 0, 0, 0, 0, (byte) i});
                }
                byte[] received = new byte[18];
                new DataInputStream(peer.getInputStream()).readFully(received);
                assertArrayEquals(new byte[]{3, 0, 0, 0, 0, 3}, Arrays.copyOfRange(received, 12, 18));
                // 6, then 12 (past 10: restart), then 6
                assertEquals(6, limiter.count);
                assertNotEquals(0L, limiter.lastTime);
            } finally {
                io.stop();
            }
        }
    }
}
