/*
 * Opens a UDP socket on the first free port, searching downward from 49150 to 4096.
 */
package blob.console6;

import blob.layer.Log2;
import blob.net3.NoOpSocketConfigurer;
import blob.net3.UdpTransport;

import java.net.DatagramSocket;
import java.net.SocketException;

public final class SocketFinder extends UdpTransport {
    public SocketFinder() {
        super(0,-1);
    }

    public final int maxPort = 49150, minPort = 4096;
    /**
     * @see blob.net3.UdpTransport#openSocket()
     */
    @Override
    public final DatagramSocket openSocket() {
        // Ports are tried from highest to lowest, and a SocketException moves on to the next one.
        for (int i = maxPort;  i>=minPort; i--) {
            try {
                DatagramSocket s = new DatagramSocket(i);
                NoOpSocketConfigurer.DEFAULT.applyDatagram(s);
                return s;
            } catch (SocketException e) {
                // port in use, try the next lower one
            }
        }
        Log2.error("No socket available");
        // If every port fails, the error is logged and null is returned.
        return null;
    }

}
