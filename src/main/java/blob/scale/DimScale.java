/*
 * Maps -40 to 0 dB linearly onto 0 to 1 and shows values with one decimal and a " dB" suffix.
 */
package blob.scale;

import blob.format.SerialHelper;
import blob.param4.Parameter2;

public final class DimScale extends Parameter2 {
   public DimScale(float originValue) {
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
   public final float normalize(float linearValue) {
      // Example: -10 gives 0.75; inputs outside -40 to 0 are not clamped and land outside 0 to 1.
      return (linearValue + 40.0F) / 40.0F;
   }

   @Override
   public final String getUnit() {
      return "Dim";
   }

   @Override
   public final float denormalize(float normalizedValue) {
      return normalizedValue * 40.0F - 40.0F;
   }

   @Override
   public final String formatNumber(float normalizedValue) {
      // Converts back to dB before formatting, so 0.75 shows as -10.0.
      return SerialHelper.formatFixed(this.denormalize(normalizedValue), 1, true);
   }
}
