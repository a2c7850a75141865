/*
 * Groups a MeterClient, a PacketHeader built with defaults, and a settable current header.
 */
package blob.codec;

import blob.console6.MeterClient;

public final class PacketContext {
   public final MeterClient encoder;
   public final PacketHeader header = new PacketHeader();
   public PacketHeader current;

   public PacketContext(MeterClient encoder) {
      this.encoder = encoder;
   }
}
