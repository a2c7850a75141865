package blob.grouping;

import blob.binding7.Slot;

import java.util.Iterator;

/**
 * Majority-vote aggregator for boolean observers.
 * Sets value to true when at least half of the observers are true.
 * Propagates its own value changes to all observers.
 */
public final class BooleanMajority extends ObservableValue {
   public BooleanMajority() {
      super(Boolean.FALSE);
   }

   @Override
   public final void recalculate(Object trigger, Object source) {
      // Set while onValueChanged writes to the observers; counting then would react to
      // half-updated slots.
      if (this.notifying) return;

      synchronized (this.observers) {
         int total = this.observers.size();
         int activeCount = 0;

         Iterator it = this.observers.iterator();
         while (it.hasNext()) {
            Slot s = (Slot) it.next();
            if (((Boolean) s.get()).booleanValue()) activeCount++;
         }

         // Ties count as true: 2 of 4 gives 0.5, which is TRUE. With no observers, 0/0 is NaN, the
         // comparison fails, and the value becomes FALSE.
         float ratio = (float) activeCount / total;
         this.set(ratio >= 0.5F ? Boolean.TRUE : Boolean.FALSE, this);
      }
   }

   @Override
   public final void onValueChanged(Object newVal, Object oldVal, Object source) {
      synchronized (this.observers) {
         Iterator it = this.observers.iterator();
         while (it.hasNext()) {
            Slot dst = (Slot) it.next();
            // Passes the original source through, not this.
            dst.set(newVal, source);
         }
      }
   }
}
