/*
 * Binding whose two slots are CachedValueProperty wrappers; setValue pushes a value to the second
 * slot before the first, and lock freezes both. The first constructor wraps the given slots. The
 * second casts them, so they must already be CachedValueProperty instances. setRoute builds these
 * through ValueSourceFactory to write and freeze an insert's routing.
 */
package blob.routing13;

import blob.binding4.CachedValueProperty;
import blob.binding7.Slot;

public final class IntBinding extends Binding.Standard<CachedValueProperty<Integer>> {
   public IntBinding(Slot<Integer> first, Slot<Integer> second, String label) {
      super(new CachedValueProperty<>(first), new CachedValueProperty<>(second), label);
   }

   public final void setValue(Object value) {
      if(this.second != null) {
         ((CachedValueProperty)this.second).pushValue(value);
      }
      ((CachedValueProperty)this.first).pushValue(value);
   }

   // Freezes both slots; the flag is always set, whatever is passed
   public final void lock(boolean locked) {
      if(this.second != null) {
         ((CachedValueProperty)this.second).frozen = true;
      }
      ((CachedValueProperty)this.first).frozen = true;
   }

   public IntBinding(Slot first, Slot second, String label, int variant) {
      super((CachedValueProperty<Integer>) first, (CachedValueProperty<Integer>) second, label);
   }
}
