/*
 * Converts between the position on a stepped dB scale running from -84 to +10 dB and the inherited
 * level scale's position. Each conversion translates through a dB value.
 */
package blob.mackie;

import blob.param.curve.SegmentedCurve;
import blob.param.curve.StepLabelCurve;
import blob.scales.LevelScale;

public final class MeterCurve extends LevelScale {
   public final StepLabelCurve scale;
   public MeterCurve() {
      SegmentedCurve.Segment[] segments = new SegmentedCurve.Segment[]{SegmentedCurve.Segment.ofRange(-84.0F, -60.0F, 3), SegmentedCurve.Segment.ofRange(-60.0F, -40.0F, 42), SegmentedCurve.Segment.ofRange(-40.0F, -10.0F, 193), SegmentedCurve.Segment.ofRange(-10.0F, 10.0F, 266)};

      this.scale = new StepLabelCurve(segments, " dB", 1, "");
   }

   @Override
   public final float toLinear(float value) {
      float level = this.scale.denormalize(value);
      // Anything at or below the -84 dB floor maps straight to 0 and skips the inherited
      // normalize.
      if (level <= -84.0F) {
         return 0.0F;
      } else {
         return this.normalize(level);
      }
   }

   @Override
   public final float fromLinear(float value) {
      // The reverse direction has no floor clamp.
      return this.scale.normalize(this.denormalize(value));
   }
}
