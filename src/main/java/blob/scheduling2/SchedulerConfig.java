/*
 * Scheduler configuration that pairs a clock with a map from priority to per-priority settings,
 * using value equality.
 */
package blob.scheduling2;

import blob.model.Priority;
import blob.clock.Clock;

import java.util.HashMap;
import java.util.Map;

public final class SchedulerConfig extends SchedulerConfigBase {
   public final Clock clock;
   public final HashMap values;

   public SchedulerConfig(Clock clock, HashMap values) {
      this.clock = clock;
      this.values = values;
   }

   @Override
   public final Clock getClock() {
      return this.clock;
   }

   @Override
   public final Map<Priority, Value> getValues() {
      // Returns the stored HashMap itself, so changes made through the returned map change this
      // config and its hash code.
      return this.values;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (other == this) {
         result = true;
      } else {
         result = false;
         if (other instanceof SchedulerConfigBase) {
            SchedulerConfigBase config = (SchedulerConfigBase)other;
            // Any SchedulerConfigBase compares equal when its clock and map match through its
            // getters; a null clock throws here.
            if (this.clock.equals(config.getClock()) && this.values.equals(config.getValues())) {
               result = true;
               return result;
            }

            result = false;
            return result;
         }
      }

      return result;
   }

   @Override
   public final int hashCode() {
      // Uses the same mixing scheme as ConfigValue: the clock hash xor 1000003, times 1000003, xor
      // the map hash.
      return (this.clock.hashCode() ^ 1000003) * 1000003 ^ this.values.hashCode();
   }

   @Override
   public final String toString() {
      return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
   }
}
