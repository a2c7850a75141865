/*
 * A variant of the dynamics module with five modes and tap lists that start with index 0. It also
 * adds a percentage mix curve where the base has none and narrows the depth threshold to -60..0
 * dB.
 */
package blob.scale;

import blob.param.curve.SteppedCurve;
import blob.mixsession.MixerBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.mixer15.SendPosition;

public class DynamicsModuleV2 extends DynamicsModule {
   @Override
   public final SteppedSlider createModeOptions() {
      // The second arguments follow the listed order, but the third arguments put the three Exp
      // entries at 0..2 and Gate and Duck at 3 and 4. The superclass constructor calls this before
      // this class's constructor body runs.
      return new SteppedSlider("Mode", new Option[]{new Option("Gate", 0, 3), new Option("Duck", 1, 4), new Option("Exp 2", 2, 0), new Option("Exp 3", 3, 1), new Option("Exp 4", 4, 2)});
   }

   public DynamicsModuleV2(MixerBase mixer) {
      super(mixer);
   }

   @Override
   public final SteppedSlider createTapOptions() {
      // Index 0 comes first, so each position from 2 to 5 sits one slot later than in the base
      // list.
      SendPosition[] positions = new SendPosition[]{SendPosition.fromIndex(0, 0), SendPosition.fromIndex(2, 1), SendPosition.fromIndex(3, 2), SendPosition.fromIndex(4, 3), SendPosition.fromIndex(5, 4)};
      return new SteppedSlider("Tap", positions);
   }

   @Override
   public final SteppedSlider createWideTapOptions() {
      SendPosition[] positions = new SendPosition[]{SendPosition.fromIndex(0, 0), SendPosition.fromIndex(2, 1), SendPosition.fromIndex(3, 2), SendPosition.fromIndex(4, 3), SendPosition.fromIndex(5, 4), SendPosition.fromIndex(6, 5)};
      return new SteppedSlider("Tap", positions);
   }

   @Override
   public final Parameter2 createResonanceCurve() {
      // Mix runs from 0 to 100 % in 5 % steps, where the base module returns null.
      return new SteppedCurve(0.0F, 100.0F, 5.0F, " %", 0, "Mix", 1.0F);
   }

   @Override
   public final Parameter2 createDepthCurve() {
      // The threshold bottoms out at -60 dB instead of the base's -80 dB.
      return new SteppedCurve(-60.0F, 0.0F, 0.5F, " dB", 1, "Thr", 1.0F);
   }
}
