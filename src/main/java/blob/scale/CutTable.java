/*
 * Curve options backed only by a static table of 21 cut steps: -0.5, then -1 to -20 in whole
 * steps. It has no labels and no segments.
 */
package blob.scale;

import blob.param.curve.CurveOptions;
import blob.param.curve.SegmentedCurve.Segment;

public final class CutTable implements CurveOptions {
   public static final float[] negativeSteps = new float[]{-0.5F, -1.0F, -2.0F, -3.0F, -4.0F, -5.0F, -6.0F, -7.0F, -8.0F, -9.0F, -10.0F, -11.0F, -12.0F, -13.0F, -14.0F, -15.0F, -16.0F, -17.0F, -18.0F, -19.0F, -20.0F};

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
      // Returns the shared static array itself, so a caller that writes into it changes the table
      // for every user.
      return negativeSteps;
   }

   @Override
   public final String[] getLabels() {
      return null;
   }

   @Override
   public final Segment getSegment() {
      return null;
   }
}
