/*
 * Callback that receives each complete message from PacketDecoder.
 */
package blob.protocol2;

import blob.core.BaseCounter;

public interface PacketHandler {
    void onPacket(BaseCounter packet);
}
