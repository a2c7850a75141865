/*
 * Band slot that returns its input times six while the index param is 0 and returns 0 otherwise;
 * an input of 0.5 gives 3.
 */
package blob.scale;

import blob.send.ChannelSend;
import blob.binding7.Slot;
import blob.effects5.CombinatorFx;

public final class DriveGain extends CombinatorFx.BandSlot {
   public DriveGain(ChannelSend gain, Slot stage) {
      super(gain, stage);
   }

   @Override
   public final float mapValue(float f) {
      if (this.indexParam.get() != 0) {
         return 0.0F;
      } else {
         return f * 6.0F;
      }
   }
}
