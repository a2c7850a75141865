/*
 * Callbacks a transport makes from its receive thread: one per received chunk, and onClosed when
 * the link ends.
 */
package blob.net3;

import java.net.InetAddress;

public
interface PacketListener
{
    void onClosed();

    void onReceive(byte[] bytes, int size, InetAddress addr, int port);
}
