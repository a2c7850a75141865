/*
 * A parameter whose shown value comes from a curve function of a 0..1 position. normalize inverts
 * the curve numerically by bisection over [0, 1], using LambdaAdapter as the mapper.
 */
package blob.mackie;

import blob.curve.CurveFunction;
import blob.numeric.NumericSearch;
import blob.param4.ScaledParameter;
import blob.format.SerialHelper;

public class UnitParameter extends ScaledParameter {
   public final String suffix;
   public final int decimals;
   public final CurveFunction source;
   public UnitParameter(CurveFunction curve, String suffix, int decimals, String unit) {
      super(0.01F);
      this.suffix = suffix;
      this.decimals = decimals;
      this.source = curve;
      // A new parameter starts at the midpoint position 0.5.
      this.current = 0.5F;
      this.unit = unit;
   }

   @Override
   public float denormalize(float value) {
      return this.source.evaluate(value);
   }

   @Override
   public final float normalize(float value) {
      // Bisection finds a single crossing, so the curve must be monotonic on [0, 1] for the result
      // to be the unique inverse.
      return NumericSearch.solveBisection(value, new LambdaAdapter(this.source), 0.0F, 1.0F);
   }

   @Override
   public final String formatNumber(float value) {
      return SerialHelper.formatFixed(this.denormalize(value), this.decimals, false);
   }

   @Override
   public String formatValue(float value) {
      String suffix = this.suffix;
      // The " ms" suffix gets delay formatting instead of fixed decimals, and the literal suffix
      // is not appended.
      return suffix.equals(" ms") ? SerialHelper.formatDelay(this.denormalize(value)) : this.formatNumber(value).concat(suffix);
   }
}
