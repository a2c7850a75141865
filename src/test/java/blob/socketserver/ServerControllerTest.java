package blob.socketserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ServerControllerTest {
    @Test(timeout = 20000)
    public void acceptedSocketsReachTheListenerUntilCancelled() throws Exception {
        BlockingQueue<Socket> accepted = new LinkedBlockingQueue<>();
        ServerController controller = new ServerController();
        controller.cancel(); // nothing to stop yet

        ServerController.ListenerThread listener = new ServerController.ListenerThread(0, accepted::add);
        assertTrue(listener.port > 0);
        controller.thread = listener;
        listener.start();

        for (int i = 0; i < 2; i++) {
            try (Socket client = new Socket(InetAddress.getLoopbackAddress(), listener.port)) {
                Socket server = accepted.poll(10, TimeUnit.SECONDS);
                assertNotNull(server);
                server.close();
            }
        }

        controller.cancel();
        assertFalse(listener.isAlive());
        assertTrue(listener.serverSocket.isClosed());
        assertNull(controller.thread);
    }
}
