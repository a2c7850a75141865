/*
 * Fans one MulticastTransport's incoming packets out to per-sender listeners looked up by source
 * address.
 */
package blob.net3;

import java.net.InetAddress;
import java.util.HashMap;

/**
 * Connect a UDP transport to many consumers based on packet source.
 */
public final
class PacketRouter implements PacketListener
{
    public
    PacketRouter(MulticastTransport transport)
    {
        this.transport = transport;
        // Registering here replaces whatever listener the transport had, so the router sees every
        // packet.
        transport.setListener(this);
    }

    public int count = 0;

    public final HashMap<InetAddress, PacketListener> routes
        = new HashMap<>();

    public final MulticastTransport transport;

    @Override
    public final
    void onClosed()
    {
    }

    @Override
    public final
    void onReceive(byte[] bytes, int size, InetAddress addr, int port)
    {
        // Routing uses the address alone, not the port; packets from addresses with no entry in
        // routes are dropped.
        PacketListener r = routes.get(addr);
        if (r !=null) {
            r.onReceive(bytes, size, addr, port);
        }
    }

}
