package blob.net3;

import java.net.InetAddress;

public
interface PortedTransport extends NetTransport
{
    int getPort();

    void setPort(int port);

    /**
     * Receive buffer size in bytes. It applies when the receive loop is created.
     */
    void setBufferSize(int intent);

    int getBufferSize();

    /**
     * Get the local port of the open socket. This may differ from the intended port.
     * Use #getPort() to get the configured port.
     */
    int getLocalPort();

    InetAddress getLocalAddress();
}
