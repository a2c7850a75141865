/*
 * Sets this box's message type (32774), payload size (16386) and default type (32775), and
 * captures two extra payloads into boxConfig. Packets of type 32775 store their payload as
 * inputStereoModes. A reply whose request had type 16396 stores its payload as cardConfig.
 * createStatusList adds an empty request of that same type 16396. Every other packet goes to the
 * superclass.
 */
package blob.channel17;

import blob.ahnet2.BoxIdentifier;
import blob.packet4.Packet;

import java.util.ArrayList;

public final class DeviceConfig extends BoxIdentifier {
   @Override
   public final int getMessageType() {
      return 32774;
   }

   @Override
   public final int getPayloadSize() {
      return 16386;
   }

   @Override
   public final boolean parseBoxConfig(Packet pkt) {
      if (pkt.type == 32775) {
         this.boxConfig.inputStereoModes = pkt.payload;
         return true;
      } else {
         return super.parseBoxConfig(pkt);
      }
   }

   @Override
   public final void parseVersion(Packet req, Packet resp) {
      if (req.type == 16396) {
         this.boxConfig.cardConfig = resp.payload;
      } else {
         super.parseVersion(req, resp);
      }

   }

   @Override
   public final ArrayList createStatusList() {
      ArrayList list = super.createStatusList();
      Packet pkt = new Packet();
      byte[] buf = new byte[0];
      pkt.payload = buf;
      pkt.type = 16396;
      list.add(pkt);
      return list;
   }

   @Override
   public final int getDefaultType() {
      return 32775;
   }
}
