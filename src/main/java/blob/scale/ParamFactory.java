/*
 * Band factory that builds a DriveGain with no send for the meter display and a MeterGain for the
 * band display. It passes the given binding to each as the stage slot.
 */
package blob.scale;

import blob.send.ChannelSend;
import blob.binding4.PropertyFactory;
import blob.effects5.CombinatorFx;
import blob.param.curve.FloatMapper;

public final class ParamFactory implements CombinatorFx.BandFactory {
   @Override
   public final FloatMapper createMeterDisplay(PropertyFactory.IntValueBinding delta) {
      return new DriveGain(null, delta);
   }

   @Override
   public final FloatMapper createBandDisplay(ChannelSend gain, PropertyFactory.IntValueBinding stage) {
      return new MeterGain(gain, stage);
   }
}
