/*
 * Datagram transport contract that adds local and remote ports, receive buffer size, local
 * address, a second broadcast target, a multicast network interface and raw packet sending;
 * UdpTransport implements it.
 */
package blob.net3;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.NetworkInterface;

public
interface MulticastTransport extends NetTransport
{
    int getLocalPort();

    void setPort(int port);

    void setBufferSize(int size);

    int getBufferSize();

    int getPort();

    InetAddress getLocalAddress();

    void setSecondaryAddress(InetAddress addr);

    /**
     * Provide the network interface.
     */
    void setInterface(NetworkInterface intf);

    void sendPacket(DatagramPacket dgram);

    /**
     * Bind to the default local port.
     */
    void useDefaultPort();
}
