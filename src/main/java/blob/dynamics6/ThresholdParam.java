package blob.dynamics6;

import blob.levels.LevelRange;

public final class ThresholdParam extends LevelRange {
   /**
    * Fixed -72 to 12 bounds; only the name varies.
    */
   public ThresholdParam(String name) {
      super(-72.0F, 12.0F, 0.5F, 1, name);
   }
}
