/*
 * Supplies a fixed twelve-entry table of gains made with toGain, together with six labels. It
 * offers no curve segments.
 */
package blob.scale;

import blob.param.curve.CurveOptions;
import blob.param.curve.SegmentedCurve.Segment;

public final class AttenuationTable implements CurveOptions {
   public static float toGain(float f) {
      // Computes 0.625 × 10^(f/13): f = 0 gives 0.625 and f = -13 gives 0.0625, so the gain
      // shrinks as f drops and every negative input gives less than 0.625.
      return (float)(0.625D * Math.pow(10.0D, (double)(f / 13.0F)));
   }

   @Override
   public final Segment getMinSegment() {
      return null;
   }

   @Override
   public final Segment getMaxSegment() {
      return null;
   }

   @Override
   public final float[] getTableValues() {
      // A new array is built on each call. The inputs fall from -0.5 to -20, so the entries
      // decrease from first to last.
      float[] result = new float[12];
      result[0] = toGain(-0.5F);
      result[1] = toGain(-1.0F);
      result[2] = toGain(-1.5F);
      result[3] = toGain(-2.0F);
      result[4] = toGain(-3.0F);
      result[5] = toGain(-4.0F);
      result[6] = toGain(-5.0F);
      result[7] = toGain(-6.0F);
      result[8] = toGain(-7.0F);
      result[9] = toGain(-10.0F);
      result[10] = toGain(-15.0F);
      result[11] = toGain(-20.0F);
      return result;
   }

   @Override
   public final String[] getLabels() {
      return new String[]{"-1", "-2", "-4", "-6", "-10", "-20"};
   }

   @Override
   public final Segment getSegment() {
      return null;
   }
}
