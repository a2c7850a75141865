/*
 * Fixed table of nine values that fall to 0, with nine labels. It offers no curve segments.
 */
package blob.scale;

import blob.param.curve.CurveOptions;
import blob.param.curve.SegmentedCurve.Segment;

public final class ReductionTable implements CurveOptions {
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
      // A new array is built on each call, so callers may change it without affecting later calls.
      return new float[]{
        0.57714844F,
        0.51660156F,
        0.43945312F,
        0.30078125F,
        0.25341797F,
        0.20605469F,
        0.1586914F,
        0.110839844F,
        0.0F
      };
   }

   @Override
   public final String[] getLabels() {
      return new String[]{"-1", "-2", "-3", "-6", "-7", "-9", "-10", "-15", "-20"};
   }

   @Override
   public final Segment getSegment() {
      return null;
   }
}
