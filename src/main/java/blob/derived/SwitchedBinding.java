/*
 * Forwards one of three slots unchanged: trueSource while switchA is true, otherwise falseSource
 * while switchB is true, otherwise the base source, so switchA wins when both are on. A non-null
 * current marks the binding as registered and is the only slot it listens to. SwitchListener
 * watches both switches and moves that listener when the choice changes. Every selection re-points
 * the cache label at the chosen slot's parameter, so getParameter callers keep one object whose
 * delegate follows the switches.
 */
package blob.derived;

import blob.param.curve.DelegatingLabel;
import blob.param4.Parameter2;
import blob.wing.ForwardingSource;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class SwitchedBinding<T> extends ForwardingSource<T, T> {
   public final SwitchListener listener = new SwitchListener();
   public Slot<T> current;
   public Slot<T> trueSource;
   public Slot<T> falseSource;
   public Slot<Boolean> switchA;
   public Slot<Boolean> switchB;
   public DelegatingLabel cache;

   public SwitchedBinding(Slot<T> source) {
      super(source);
      Parameter2 parameter2 = source.getParameter();
      if (parameter2 != null) {
         this.cache = new DelegatingLabel(parameter2.step);
         this.cache.delegate = parameter2;
      }

   }

   @Override
   public final Parameter2 getParameter() {
      // While unregistered, nothing keeps the cache current, so a selection runs here just to
      // refresh its delegate.
      if (this.current == null) {
         this.selectSource();
      }

      return this.cache;
   }

   @Override
   public final T get() {
      return this.current == null ? this.selectSource().get() : this.current.get();
   }

   @Override
   public final void register() {
      // Re-registering with the same selection keeps the existing listener and sends no change
      // notice; only a different slot triggers the swap.
      Slot<T> selected = this.selectSource();
      if (this.current != selected) {
         if (this.current != null) {
            this.current.removeListener(this);
         }

         this.current = selected;
         this.current.addListener(this);
         this.notifyChanged((Object)null);
      }

      if (this.switchA != null) {
         this.switchA.addListener(this.listener);
      }

      if (this.switchB != null) {
         this.switchB.addListener(this.listener);
      }

   }

   @Override
   public final void unregister() {
      if (this.switchA != null) {
         this.switchA.removeListener(this.listener);
      }

      if (this.switchB != null) {
         this.switchB.removeListener(this.listener);
      }

      if (this.current != null) {
         this.current.removeListener(this);
         // Clearing current marks the binding unregistered, which get, set and getParameter test
         // before falling back to a fresh selection.
         this.current = null;
      }

   }

   // Picks the source of the first active switch, else the default source, and keeps the label cache on its parameter.
   public final Slot<T> selectSource() {
      Slot<T> chosen;
      if (this.switchA != null && this.switchA.get()) {
         chosen = this.trueSource;
      } else if (this.switchB != null && this.switchB.get()) {
         chosen = this.falseSource;
      } else {
         chosen = this.source;
      }

      Parameter2 parameter = chosen.getParameter();
      if (parameter != null) {
         if (this.cache == null) {
            this.cache = new DelegatingLabel(parameter.step);
            this.cache.delegate = parameter;
         } else {
            this.cache.setDelegate(parameter);
         }
      }

      return chosen;
   }

   public final void setSources(Slot<Boolean> switchA, Slot<T> trueSource) {
      // The switch and source are swapped while unregistered, then registration is redone so the
      // listener moves to the new switch and the selection is rechecked.
      boolean registered = this.current != null;
      if (registered) {
         this.unregister();
      }

      this.switchA = switchA;
      this.trueSource = trueSource;
      if (registered) {
         this.register();
      }

   }

   @Override
   public final void set(T data, Object callback) {
      if (this.current == null) {
         this.selectSource().set(data, callback);
      } else {
         this.current.set(data, callback);
      }

   }

   @Override
   public final T fromSource(T value) {
      return value;
   }

   @Override
   public final T toSource(T value) {
      return value;
   }

   public final class SwitchListener implements Callback {
      @Override
      public final void onValueChanged(Object data, Object callback) {
         Slot<T> selected = SwitchedBinding.this.selectSource();
         if (SwitchedBinding.this.current != selected) {
            if (SwitchedBinding.this.current != null) {
               SwitchedBinding.this.current.removeListener(SwitchedBinding.this);
            }

            SwitchedBinding.this.current = selected;
            SwitchedBinding.this.current.addListener(SwitchedBinding.this);
            // Unlike register, which notifies with null, this forwards the switch change's own
            // callback with the notice.
            SwitchedBinding.this.notifyChanged(callback);
         }

      }
   }
}
