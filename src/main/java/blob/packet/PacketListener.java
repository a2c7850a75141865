/*
 * Receives each decoded codec packet and each marker-framed message block.
 */
package blob.packet;

import blob.shared.MessageBlock;
import blob.packet4.Packet;

public interface PacketListener
{
  void onPacket(Packet packet);
  void onFrame(MessageBlock frame);
}
