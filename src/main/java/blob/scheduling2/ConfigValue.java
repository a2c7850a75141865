/*
 * Immutable scheduling setting that holds a delta, a maximum allowed delay and a set of flags,
 * with value-based equality.
 */
package blob.scheduling2;

import java.util.Set;

public final class ConfigValue extends SchedulerConfigBase.Value {
   public final long delta;
   public final long maxAllowedDelay;
   public final Set<SchedulerConfigBase.Flag> flags;

   public ConfigValue(long delta, long maxAllowedDelay, Set flags) {
      this.delta = delta;
      this.maxAllowedDelay = maxAllowedDelay;
      this.flags = flags;
   }

   @Override
   public final long getDelta() {
      return this.delta;
   }

   @Override
   public final Set<SchedulerConfigBase.Flag> getFlags() {
      return this.flags;
   }

   @Override
   public final long getMaxAllowedDelay() {
      return this.maxAllowedDelay;
   }

   /**
    * Equality works across any SchedulerConfigBase.Value implementation because it compares
    * through the getters. The flags set must be non-null, and sets compare by their contents.
    */
   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (other == this) {
         result = true;
      } else {
         result = false;
         if (other instanceof SchedulerConfigBase.Value) {
            SchedulerConfigBase.Value value = (SchedulerConfigBase.Value)other;
            if (this.delta == value.getDelta() && this.maxAllowedDelay == value.getMaxAllowedDelay() && this.flags.equals(value.getFlags())) {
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
      long delta = this.delta;
      long maxAllowedDelay = this.maxAllowedDelay;
      // Each long is folded to an int by xoring its high and low halves, e.g. a delta of 2^32 + 5
      // gives 1 ^ 5 = 4. The parts are then mixed with the multiplier 1000003 in field order.
      return (((int)(delta ^ delta >>> 32) ^ 1000003) * 1000003 ^ (int)(maxAllowedDelay ^ maxAllowedDelay >>> 32)) * 1000003 ^ this.flags.hashCode();
   }

   @Override
   public final String toString() {
      return "ConfigValue{delta=" + this.delta + ", maxAllowedDelay=" + this.maxAllowedDelay + ", flags=" + this.flags + "}";
   }
}
