package blob.effects6;

import blob.scales.LevelScale;

/**
 * Only the display label differs; range and mapping come from LevelScale.Linear.
 */
public final class ReflGainLParam extends LevelScale.Linear {
   @Override
   public final String getLabel() {
      return "Refl. L GAIN";
   }
}
