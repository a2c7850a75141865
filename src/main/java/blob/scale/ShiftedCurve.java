/*
 * Offsets the inherited IconBar conversion by one in both directions, subtracting before normalize
 * and adding after denormalize. Because of this the two stay inverses.
 */
package blob.scale;

import blob.widgets3.IconBar;
import blob.mixer6.MixerModel;

public final class ShiftedCurve extends IconBar {
   public ShiftedCurve(MixerModel model) {
      super(model);
   }

   @Override
   public final float toLinear(float value) {
      // An input of 3 is normalized as 2.
      return this.normalize(value - 1.0F);
   }

   @Override
   public final float fromLinear(float value) {
      return 1.0F + this.denormalize(value);
   }
}
