/*
 * Level parameter that maps -90 to +10 dB onto 0 to 1 in four linear pieces, with finer resolution
 * near the top. Its step list is built once and shared by all instances, and a normalized value of
 * 0 is shown as "-∞".
 */
package blob.scale;

import blob.format.SerialHelper;
import blob.param4.Parameter2;
import blob.param4.ParamOption;

public class LevelScale extends Parameter2 {
   public static ParamOption[] units;

   public LevelScale() {
      super(0.0005F);

      // The static list is built by the first constructor call and reused afterwards, so every
      // instance's buildSteps returns the same array.
      if (units == null) {
         units = ParamOption.buildDecibelSteps(this);
      }
   }

   @Override
   public final float getDefaultValue() {
      return 0.0F;
   }

   @Override
   public final String formatValue(float normalizedValue) {
      return formatNumber(normalizedValue);
   }

   @Override
   public final ParamOption[] buildSteps() {
      return units;
   }

   // Piecewise linear mapping: -90..-60, -60..-30, -30..-10 and above -10 dB
   @Override
   public final float normalize(float linearValue) {
      // Breakpoints: -90 gives 0, -60 gives 0.0625, -30 gives 0.25, -10 gives 0.5, 0 gives 0.75
      // and +10 gives 1. Inputs below -90 clamp to 0, while inputs above +10 are not clamped.
      if(linearValue < -60.0F) {
         return Math.max(0.0F, (linearValue - -90.0F) / 480.0F);
      } else if(linearValue < -30.0F) {
         return (linearValue + 60.0F) / 160.0F + 0.0625F;
      } else if(linearValue < -10.0F) {
         return (linearValue + 30.0F) / 80.0F + 0.25F;
      } else {
         return (linearValue + 10.0F) / 40.0F + 0.5F;
      }
   }

   @Override
   public final String getUnit() {
      return "Level";
   }

   @Override
   public final String getUnitSuffix() {
      return " dB";
   }

   @Override
   public final float denormalize(float normalizedValue) {
      // Uses the same breakpoints in reverse; for example, 0.75 gives (0.25 × 40) - 10 = 0 dB.
      if(normalizedValue < 0.0625F) {
         return normalizedValue * 480.0F + -90.0F;
      } else if(normalizedValue < 0.25F) {
         return (normalizedValue - 0.0625F) * 160.0F - 60.0F;
      } else if(normalizedValue < 0.5F) {
         return (normalizedValue - 0.25F) * 80.0F - 30.0F;
      } else {
         return (normalizedValue - 0.5F) * 40.0F - 10.0F;
      }
   }

   @Override
   public String formatNumber(float normalizedValue) {
      // Only exactly 0 shows "-∞", even though denormalize(0) would give -90.
      return normalizedValue == 0.0F ? "-∞" : SerialHelper.formatFixed(this.denormalize(normalizedValue), 1, true);
   }
}
