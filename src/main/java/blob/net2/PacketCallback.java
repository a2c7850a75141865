/*
 * Receives each datagram text from UdpListener, wrapped in a TempFileManager.
 */
package blob.net2;

public interface PacketCallback {
   void onPacket(TempFileManager panel);
}
