/*
 * Parameter spanning -12 to +60 linearly over 0 to 1, shown with a " dB" suffix. toLinear and
 * fromLinear are identities, so a normalized value passes through them unchanged.
 */
package blob.scale;

import blob.format.SerialHelper;
import blob.param4.Parameter2;

public final class GainScale72 extends Parameter2 {
   public GainScale72(float originValue) {
      super(originValue);
   }

   @Override
   public final float getDefaultValue() {
      return 0.0F;
   }

   @Override
   public final String formatValue(float normalizedValue) {
      return formatNumber(normalizedValue).concat(" dB");
   }

   @Override
   public final float toLinear(float normalizedValue) {
      return normalizedValue;
   }

   @Override
   public final float fromLinear(float linearValue) {
      return linearValue;
   }

   @Override
   public final float normalize(float linearValue) {
      // Example: 0 gives 12/72, about 0.167, and +60 gives 1.
      return (linearValue + 12.0F) / 72.0F;
   }

   @Override
   public final String getUnit() {
      return "Gain";
   }

   @Override
   public final float denormalize(float normalizedValue) {
      return normalizedValue * 72.0F - 12.0F;
   }

   // Rounded up to the next 0.5 step
   @Override
   public final String formatNumber(float normalizedValue) {
      // Example: 0.2 gives 2.4, times 2 is 4.8, ceil is 5, and halved that gives 2.5; an exact
      // half step such as 24 stays the same.
      return SerialHelper.formatFixed((float)(Math.ceil((double) this.denormalize(normalizedValue) * 2.0D) / 2.0D), 1, true);
   }
}
