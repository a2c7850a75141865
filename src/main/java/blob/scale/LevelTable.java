/*
 * Provides a dB table from -1 to -18 in steps of 1, identity-shaped segments, a scaled maximum
 * segment, and a linear mapping by the factor -193.
 */
package blob.scale;

import blob.param.curve.CurveOptions;
import blob.param.curve.FloatMapper;
import blob.param.curve.SegmentedCurve;

public final class LevelTable implements CurveOptions, FloatMapper {
   @Override
   public final SegmentedCurve.Segment getSegment() {
      return new SegmentedCurve.Segment(0.0F, 0.0F, 1.0F);
   }

   @Override
   public final SegmentedCurve.Segment getMinSegment() {
      return new SegmentedCurve.Segment(0.0F, 0.0F, 1.0F);
   }

   @Override
   public final SegmentedCurve.Segment getMaxSegment() {
      // The numbers are fractions of 193: 18/193, 1/193 and -1.5/193. They use the same factor as
      // mapValue.
      return new SegmentedCurve.Segment(0.09326425F, 0.0051813470F, -0.0077720205F);
   }

   @Override
   public final float[] getTableValues() {
      return new float[]{-1.0F, -2.0F, -3.0F, -4.0F, -5.0F, -6.0F, -7.0F, -8.0F, -9.0F, -10.0F, -11.0F, -12.0F, -13.0F, -14.0F, -15.0F, -16.0F, -17.0F, -18.0F};
   }

   @Override
   public final String[] getLabels() {
      // No labels are provided, so callers receive null.
      return null;
   }

   @Override
   public final float mapValue(float value) {
      // For example, 0.5 maps to -96.5.
      return value * -193.0F;
   }
}
