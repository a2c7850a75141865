/*
 * Listens for UDP datagrams through a UdpTransport built with 51320 and -1. Each datagram is
 * handed to the registered PacketCallback as text plus the sender address. The four nested
 * subclasses add no behaviour; they only give distinct types to listeners built with different
 * decoder factories.
 */
package blob.net2;

import blob.util2.StringUtils;
import blob.util2.Supplier;
import blob.net3.UdpTransport;
import blob.network2.NetworkSession;

import java.net.InetAddress;

public class UdpListener extends NetworkSession<PacketCallback> {
   public static final class AuxListener extends UdpListener {
      public AuxListener(Supplier decoderFactory) {
         super(decoderFactory);
      }
   }

   public static final class GldListener extends UdpListener {
      public GldListener(Supplier decoderFactory) {
         super(decoderFactory);
      }
   }

   public static final class BridgeListener extends UdpListener {
      public BridgeListener(Supplier decoderFactory) {
         super(decoderFactory);
      }
   }

   public static final class SecondaryListener extends UdpListener {
      public SecondaryListener(Supplier decoderFactory) {
         super(decoderFactory);
      }
   }

   public UdpListener(Supplier<byte[][]> decoderFactory) {
      // The flag is set right after the transport is handed to the superclass.
      super(new UdpTransport(51320, -1), decoderFactory);
      this.transportStarted = true;
   }

   @Override
   public final void onReceive(byte[] data, int length, InetAddress address, int port) {
      // Datagrams that arrive before a handler is set are dropped.
      if (this.connectionHandler != null) {
         // Only the first length bytes are decoded, using the platform default charset.
         String text = StringUtils.cutAtNul(new String(data, 0, length));
         // The int constructor leaves both fields null; storage then carries the text and state
         // the InetAddress.
         TempFileManager packet = new TempFileManager(0);
         packet.storage = text;
         packet.state = address;
         ((PacketCallback) this.connectionHandler).onPacket(packet);
      }
   }
}
