/*
 * Low-cut frequency parameter that maps 20 to 400 Hz logarithmically onto 0 to 1, clamps both
 * directions and shows whole hertz.
 */
package blob.scale;

import blob.format.SerialHelper;
import blob.param4.Parameter2;

public final class LowcutScale extends Parameter2 {
   public LowcutScale(float originValue) {
      super(originValue);
   }

   @Override
   public final String formatValue(float normalizedValue) {
      return formatNumber(normalizedValue).concat(" Hz");
   }

   // Logarithmic mapping of 20..400 Hz onto 0..1
   @Override
   public final float normalize(float linearValue) {
      // Results are clamped to 0 to 1; for example, 100 Hz gives (2 - 1.30103) / 1.30103, about
      // 0.537.
      return Math.max(0.0F, Math.min(1.0F, ((float)Math.log10((double) linearValue) - 1.30103F) / 1.30103F));
   }

   @Override
   public final String getUnit() {
      return "Lowcut";
   }

   @Override
   public final float denormalize(float normalizedValue) {
      float exponent = normalizedValue * 1.30103F + 1.30103F;
      // The ends return exactly 20 and 400 so that pow rounding cannot move them; in between, 0.5
      // gives about 89.4 Hz.
      if (exponent <= 1.30103F)
         return 20.0F;

      if (exponent >= 2.60206F)
         return 400.0F;

      return (float) Math.pow(10.0D, exponent);
   }

   @Override
   public final String formatNumber(float normalizedValue) {
      return SerialHelper.formatFixed(this.denormalize(normalizedValue), 0, false);
   }
}
