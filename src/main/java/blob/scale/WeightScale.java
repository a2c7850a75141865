/*
 * Weight parameter that maps -12 to +12 dB linearly onto 0 to 1 and shows one decimal with " dB".
 */
package blob.scale;

import blob.format.SerialHelper;
import blob.param4.Parameter2;

public final class WeightScale extends Parameter2 {
   public WeightScale(float originValue) {
      super(originValue);
   }

   @Override
   public final String formatValue(float normalizedValue) {
      return formatNumber(normalizedValue).concat(" dB");
   }

   @Override
   public final float normalize(float linearValue) {
      // Example: 0 gives 0.5, and -6 gives 0.25.
      return (linearValue - -12.0F) / 24.0F;
   }

   @Override
   public final String getUnit() {
      return "Weight";
   }

   @Override
   public final float denormalize(float normalizedValue) {
      return normalizedValue * 24.0F + -12.0F;
   }

   @Override
   public final String formatNumber(float normalizedValue) {
      // Converts back to dB before formatting, so 0.25 shows as -6.0.
      return SerialHelper.formatFixed(this.denormalize(normalizedValue), 1, true);
   }
}
