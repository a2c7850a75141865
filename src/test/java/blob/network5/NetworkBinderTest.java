package blob.network5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.Socket;
import org.junit.Test;

public class NetworkBinderTest {
    @Test
    public void withoutANetworkSocketsStayUnboundAndChangesAreCounted() throws Exception {
        NetworkBinder binder = new NetworkBinder();
        try (Socket socket = new Socket()) {
            binder.applyTcp(socket);
            assertFalse(socket.isBound());
        }
        binder.onUnavailable();
        binder.onUnavailable();
        assertEquals(2, binder.getSocketFlags());
    }
}
