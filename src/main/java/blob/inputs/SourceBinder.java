/*
 * Watches the balance slot of every insert effect on every session channel and, on each change,
 * asks the owning RoutingModel to restore the route for that insert's effect module. One
 * ChangeListener is created per insert at construction, holding the insert it reports for.
 */
package blob.inputs;

import blob.binding.EffectModule;
import blob.dynamics2.InsertEffect;
import blob.module.ProcessorModule;
import blob.routing13.LevelSource;
import blob.session12.MixerSessionBase;
import blob.binding7.Callback;

public final class SourceBinder {
   public final RoutingModel owner;

   public SourceBinder(RoutingModel owner, MixerSessionBase session) {
      this.owner = owner;

      ProcessorModule[] storage = session.channels;

      int length = storage.length;
      for (int i = 0; i < length; i++) {
         ProcessorModule s = storage[i];
         for (InsertEffect xfr : s.inserts) {
            xfr.insertNode.balance.addListener(new ChangeListener(xfr));
         }
      }
   }

   public final class ChangeListener implements Callback {
      public final InsertEffect binding;

      public ChangeListener(InsertEffect binding) {
         this.binding = binding;
      }

      @Override
      public final void onValueChanged(Object oldV, Object newV) {
         var prev = (Integer) oldV;
         var slotRef = binding.getSlotRef();
         // An insert with no slot reference is ignored; otherwise the route is rebuilt at insert
         // point 0 with the expansion port indexed by the module's size and a freshly built
         // insert-point set.
         if (slotRef != null) {
            RoutingModel owner = SourceBinder.this.owner;
            EffectModule fx = slotRef.processor.module;
            int insertPoint = 0;
            owner.restoreRoute(
                    fx,
                    insertPoint,
                    owner.expansionPorts.items.get(fx.size),
                    owner.buildInsertPoints()
            );
         }
      }
   }

}
