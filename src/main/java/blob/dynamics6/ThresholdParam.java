/*
 * DecibelRange fixed to the arguments -72, 12, 0.5 and 1, with a caller-chosen name.
 */
package blob.dynamics6;

import blob.levels.DecibelRange;

public final class ThresholdParam extends DecibelRange {
   public ThresholdParam(String name) {
      super(-72.0F, 12.0F, 0.5F, 1, name);
   }
}
