package blob.net3;

import java.net.InetAddress;

public
interface NetTransport
{
    /**
     * Packets and close notices go to this handler, so set it before start or connect.
     */
    void setListener(PacketListener handler);

    /**
     * Send packet to default remote destination.
     */
    void send(byte[] payload);

    /**
     * Send broadcast packet (implemented by UDP layers).
     */
    void sendBroadcast(byte[] payload);

    /**
     * Number of items waiting to be sent ahead of the current message.
     */
    int getQueueSize();

    /**
     * Set the default remote host. TCP layers open their connection here.
     */
    void connect(InetAddress addr) throws NetException, NetStoppedException;

    /**
     * Open the transport's socket; TCP layers do nothing here.
     */
    void start() throws NetException;

    /**
     * Close all connections.
     */
    void stop();

    /**
     * Get the current default remote address.
     */
    InetAddress getRemoteAddress();
}
