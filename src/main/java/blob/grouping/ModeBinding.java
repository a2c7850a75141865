/*
 * Forwards writes to a base slot in one of two modes fixed by the constructor. In mode 0 the
 * wrapped property chain is started on register and stopped on unregister, and its updating flag
 * is false only while a write passes through set. In mode 1, writes carrying a non-null source go
 * to the wrapped slot, and writes with a null source go to the base slot.
 */
package blob.grouping;

import blob.propertychain.PropertyChain;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

/**
 * Forwarding source with two modes: mode 0 clears a property chain's updating flag
 * around writes, mode 1 sends writes that carry a source to another slot.
 */
public final class ModeBinding extends ForwardingSource {
   public final int mode;
   public final Object wrapped;

   /**
    * In mode 0 the dispatcher argument becomes the base slot; in the mode 1 constructor the first
    * slot is the base and the dispatcher is wrapped.
    */
   public ModeBinding(PropertyChain chain, Slot dispatcher) {
      super(dispatcher);
      this.mode = 0;
      this.wrapped = chain;
      // Set here and restored after every write in set.
      chain.updating = true;
   }

   public ModeBinding(Slot slot, Slot dispatcher) {
      super(slot);
      this.mode = 1;
      this.wrapped = dispatcher;
   }

   @Override
   public final void set(Object value, Object source) {
      switch (this.mode) {
         case 0:
            ((PropertyChain) this.wrapped).updating = false;
            super.set(value, source);
            ((PropertyChain) this.wrapped).updating = true;
            break;
         case 1:
         default:
            if (source != null) {
               ((Slot) this.wrapped).set(value, source);
            } else {
               this.source.set(value, source);
            }
      }
   }

   @Override
   public void register() {
      switch (this.mode) {
         case 0:
            ((PropertyChain) this.wrapped).start(false, false);
            super.register();
            break;
         case 1:
         default:
            super.register();
            break;
      }
   }

   @Override
   public final Object fromSource(Object value) {
      return this.mode != 0 ? value : value;
   }

   @Override
   public final Object toSource(Object value) {
      return this.mode != 0 ? value : value;
   }

   @Override
   public void transfer(Object value, Object source, Slot dispatcher) {
      switch (this.mode) {
         case 0:
            ((PropertyChain) this.wrapped).updating = false;
            ((PropertyChain) this.wrapped).updating = true;
         case 1:
         default:
            break;
      }
   }

   @Override
   public void unregister() {
      switch (this.mode) {
         case 0:
            super.unregister();
            ((PropertyChain) this.wrapped).stop();
            break;
         case 1:
         default:
            super.unregister();
      }
   }
}
