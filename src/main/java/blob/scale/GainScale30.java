/*
 * Parameter spanning -15 to +15 linearly over 0 to 1, so 0.5 is 0. Its display steps come from
 * buildFractionSteps, and values are shown rounded up to half steps.
 */
package blob.scale;

import blob.format.SerialHelper;
import blob.param4.Parameter2;
import blob.param4.ParamOption;

public final class GainScale30 extends Parameter2 {
   public GainScale30() {
      super(0.016666668F);
   }

   @Override
   public final String formatValue(float normalizedValue) {
      return formatNumber(normalizedValue);
   }

   @Override
   public final ParamOption[] buildSteps() {
      return ParamOption.buildFractionSteps(this);
   }

   @Override
   public final float normalize(float linearValue) {
      // Example: 0 gives 0.5, and +15 gives 1.
      return (linearValue + 15.0F) / 30.0F;
   }

   @Override
   public final String getUnit() {
      return "Gain";
   }

   @Override
   public final float denormalize(float normalizedValue) {
      return normalizedValue * 30.0F - 15.0F;
   }

   // Rounded up to the next 0.5 step
   @Override
   public final String formatNumber(float normalizedValue) {
      // Example: 0.51 gives 0.3, times 2 is 0.6, ceil is 1, and halved that gives 0.5.
      return SerialHelper.formatFixed((float)(Math.ceil((double) this.denormalize(normalizedValue) * 2.0D) / 2.0D), 1, true);
   }
}
