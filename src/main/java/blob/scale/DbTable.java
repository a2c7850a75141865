/*
 * Supplies thirteen dB tick positions from -0.5 to -20, each computed by one cubic polynomial. The
 * labels come in the same order, and all three segment getters return null.
 */
package blob.scale;

import blob.param.curve.CurveOptions;
import blob.param.curve.SegmentedCurve;

public class DbTable implements CurveOptions {
   @Override
   public float[] getTableValues() {
      // Each entry pairs with the label at the same index in getLabels, so both arrays must keep
      // the same order and length.
      float[] values = new float[]{dbCurve(-0.5D), dbCurve(-1.0D), dbCurve(-2.0D), dbCurve(-3.0D), dbCurve(-4.0D), dbCurve(-5.0D), dbCurve(-6.0D), dbCurve(-7.0D), dbCurve(-8.0D), dbCurve(-10.0D), dbCurve(-12.0D), dbCurve(-14.0D), dbCurve(-20.0D)};
      return values;
   }

   // Cubic fit mapping a dB value to its position on the scale
   public static float dbCurve(double level) {
      // dbCurve(-0.5) is about 0.5727. For dbCurve(-10), 0.667 - 0.9392 + 0.61801 - 0.21059 gives
      // about 0.1352.
      double partial = Math.pow(level, 2.0) * 0.00667 + (0.09392 * level + 0.61801);
      return (float)(Math.pow(level, 3.0) * 0.00021059192 + partial);
   }

   @Override
   public final String[] getLabels() {
      String[] labels = new String[]{"-.5", "-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-10", "-12", "-14", "-20"};
      return labels;
   }

   @Override
   public final SegmentedCurve.Segment getSegment() {
      // No segments are defined, so callers receive null from this and the two getters below.
      return null;
   }

   @Override
   public final SegmentedCurve.Segment getMinSegment() {
      return null;
   }

   @Override
   public final SegmentedCurve.Segment getMaxSegment() {
      return null;
   }
}
