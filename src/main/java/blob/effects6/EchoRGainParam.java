package blob.effects6;

import blob.scales.LevelScale;

/**
 * Only the display label differs; range and mapping come from LevelScale.LevelScaleLinear.
 */
public final class EchoRGainParam extends LevelScale.LevelScaleLinear {
   @Override
   public final String getUnit() {
      return "ECHO R GAIN";
   }
}
