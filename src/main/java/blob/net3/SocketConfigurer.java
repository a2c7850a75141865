/*
 * Hook for adjusting sockets before use: flags plus datagram and TCP setup.
 */
package blob.net3;

import java.net.DatagramSocket;
import java.net.Socket;

public
interface SocketConfigurer
{
    int getSocketFlags();

    void applyDatagram(DatagramSocket _socket);

    void applyTcp(Socket sock);
}
