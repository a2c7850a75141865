/*
 * Ratio curve with seven fixed ratios, from 1.2:1 to 10:1. stepCodes copies each option's order
 * value so that toLinear can search them with NumericSearch.nearestIndexInt.
 */
package blob.dynamics6;

import blob.d5.Option;
import blob.numeric.NumericSearch;
import blob.param.curve.RatioCurve;

public final class RatioParam extends RatioCurve {
   /**
    * Sizing from options works because field initializers run only after the super constructor has
    * set options.
    */
   public final int[] stepCodes = new int[this.options.length];

   @Override
   public final float toLinear(float x) {
      // x is truncated to int before the lookup in stepCodes, and the result is divided by scale.
      return NumericSearch.nearestIndexInt((int) x, this.stepCodes) / this.scale;
   }

   public RatioParam() {
      super(
         new Option[]{
            new Option("1.2:1", 0, 0),
            new Option("1.5:1", 1, 10),
            new Option("2:1", 2, 19),
            new Option("3:1", 3, 20),
            new Option("4:1", 4, 28),
            new Option("6:1", 5, 37),
            new Option("10:1", 6, 40)
         },
         new float[]{1.2F, 1.5F, 2.0F, 3.0F, 4.0F, 6.0F, 10.0F}
      );

      // After the loop, index i holds options[i].order.
      for (int i = 0; i < this.options.length; i++) {
         this.stepCodes[i] = this.options[i].order;
      }
   }
}
