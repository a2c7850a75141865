/*
 * Curve options backed only by a static table of 21 steps: -2, then -3 to -60 in steps of 3. It
 * has no labels and no segments.
 */
package blob.scale;

import blob.param.curve.CurveOptions;
import blob.param.curve.SegmentedCurve.Segment;

public final class DbStepTable implements CurveOptions {
   public static final float[] dbSteps = new float[]{-2.0F, -3.0F, -6.0F, -9.0F, -12.0F, -15.0F, -18.0F, -21.0F, -24.0F, -27.0F, -30.0F, -33.0F, -36.0F, -39.0F, -42.0F, -45.0F, -48.0F, -51.0F, -54.0F, -57.0F, -60.0F};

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
      // Returns the shared static array itself, so a caller that writes into it changes it for
      // every user.
      return dbSteps;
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
