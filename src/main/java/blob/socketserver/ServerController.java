/*
 * Accepts TCP connections on a background thread and hands each socket to a ConnectionListener.
 * cancel interrupts the thread, closes its server socket to break the blocking accept, waits for
 * the thread to end and clears the reference.
 */
package blob.socketserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public final class ServerController {
    public ListenerThread thread;
    public int port;

    public final void cancel() {
        ListenerThread th = this.thread;
        if (th != null) {
            th.interrupt();
            // closing the socket unblocks accept() so the thread can finish
            try { th.serverSocket.close(); } catch (IOException ignored) {}
            // Joining after the close makes sure no onAccept call is still running when cancel
            // returns.
            try { th.join(); } catch (InterruptedException ignored) {}
            this.thread = null;
        }
    }

    public static final class ListenerThread extends Thread {
        public final ConnectionListener listener;
        public final ServerSocket serverSocket;
        public final int port;

        /**
         * The socket is bound in the constructor, so a port in use fails here with IOException;
         * port 0 lets the system choose, and this.port records the port actually bound.
         */
        public ListenerThread(int port, ConnectionListener l) throws IOException {
            listener = l;
            serverSocket = new ServerSocket(port);
            this.port = serverSocket.getLocalPort();
        }

        @Override
        public final void run() {
            while (!isInterrupted()) {
                try {
                    Socket socket = serverSocket.accept();
                    listener.onAccept(socket);
                } catch (IOException ignored) {}
            }
        }
    }
}
