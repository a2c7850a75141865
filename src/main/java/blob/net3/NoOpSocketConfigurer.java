/*
 * SocketConfigurer that reports no flags and leaves sockets unchanged; both transports apply its
 * shared DEFAULT instance.
 */
package blob.net3;

import java.net.DatagramSocket;
import java.net.Socket;

public final
class NoOpSocketConfigurer implements SocketConfigurer
{
    public static
    SocketConfigurer DEFAULT = new NoOpSocketConfigurer();
    @Override
    public final
    int getSocketFlags()
    {
        return 0;
    }

    @Override
    public final
    void applyDatagram(DatagramSocket _socket)
    {
    }

    @Override
    public final
    void applyTcp(Socket sock)
    {
    }
}
