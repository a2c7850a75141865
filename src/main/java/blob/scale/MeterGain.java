/*
 * Band slot that reports the stage value in decibels through DecibelRanges while the index param
 * is 1, and -100 otherwise.
 */
package blob.scale;

import blob.send.ChannelSend;
import blob.binding7.Slot;
import blob.effects5.CombinatorFx;
import blob.scales.DecibelRanges;

public final class MeterGain extends CombinatorFx.BandSlot {
   public MeterGain(ChannelSend gain, Slot stage) {
      super(gain, stage);
   }

   @Override
   public final float mapValue(float f) {
      if (this.indexParam.get() != 1) {
         return -100.0F;
      } else {
         return DecibelRanges.toDecibels(this.stage.getValue());
      }
   }
}
