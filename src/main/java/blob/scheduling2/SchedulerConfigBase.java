package blob.scheduling2;

import blob.clock.Clock;
import blob.model.Priority;

import java.util.Map;
import java.util.Set;

/**
 * Upload scheduling settings: a clock and, per priority, how often to try and how late a job may
 * run. SchedulerConfig and ConfigValue hold the values.
 */
public abstract class SchedulerConfigBase {
   public abstract Clock getClock();

   public abstract Map<Priority, Value> getValues();

   /**
    * Conditions a job waits for before it runs.
    */
   public enum Flag {
      NETWORK_UNMETERED,
      DEVICE_IDLE,
      DEVICE_CHARGING
   }

   /**
    * Timing for one priority: the pause between tries, the longest delay allowed, and the
    * conditions to wait for.
    */
   public abstract static class Value {
      public abstract long getDelta();

      public abstract long getMaxAllowedDelay();

      public abstract Set<Flag> getFlags();
   }
}
