/*
 * Callback that ListenerThread invokes on its own thread with each accepted socket.
 */
package blob.socketserver;

import java.net.Socket;

public interface ConnectionListener {
    void onAccept(Socket socket);
}
