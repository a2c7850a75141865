package blob.grouping;

import blob.binding4.CompositeProperty;
import blob.console5.ControlHelpers;
import blob.surface4.ValueDispatcher;
import blob.dynamics2.MuteGroups;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.wing.ForwardingSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwarding source whose value is the sum of the source value and the values
 * of the slots selected by the module's assignment flags, mapped back through
 * the source's scale.
 */
public final class GainSum extends ForwardingSource {
   /** Module whose assignment flags select the summed slots. */
   public final ProcessorModule inputNode;

   /** Owner mixer for channel resolution. */
   public final MixerBase<?> owner;
   /**
    * Slots currently summed. Rebuilt by collectActive.
    */
   public final ArrayList pendingSources;
   /** Property whose changes trigger a refresh of the summed slots. */
   public CompositeProperty delegate;
   public final ValueDispatcher callback;

   public GainSum(MixerBase owner, ProcessorModule module, Slot base) {
      super(base);
      this.pendingSources = new ArrayList();
      this.callback = new ValueDispatcher(6, this);
      this.inputNode = module;
      this.owner = owner;
      MuteGroups params = module.modulation;
      // Without assignment flags there is no delegate, and register attaches nothing extra.
      if (params != null && params.dcaSlots.length > 0) {
         this.delegate = params.dcaFilter;
      }
   }

   @Override
   public final void register() {
      super.register();
      if (this.delegate != null) {
         this.delegate.addListener(this.callback);
         // Attaches to the slots that are active now, so the first convert already reacts to them.
         this.refresh();
      }
   }

   /**
    * Computes the sum of the source value and all active summed slots.
    * Returns the result mapped through the source's scale.
    */
   @Override
   public final Object fromSource(Object input) {
      Float baseValue = (Float) input;
      // When nothing listens, refresh has not kept the list current, so it is rebuilt on each
      // call.
      if (this.listeners.isEmpty()) {
         this.collectActive();
      }

      // Values are added in display units before mapping back. Example: source -10 and two active
      // slots at -3 give -16, then normalize and fromLinear.
      float sum = ControlHelpers.getDisplayFloat(this.source);
      int i = 0;

      for (int n = this.pendingSources.size(); i < n; i++) {
         Slot src = (Slot) this.pendingSources.get(i);
         sum += ControlHelpers.getDisplayFloat(src);
      }

      Parameter2 scale = this.source.getParameter();
      return scale.fromLinear(scale.normalize(sum));
   }

   @Override
   public final Object toSource(Object input) {
      return (Float) input;
   }

   @Override
   public final void unregister() {
      super.unregister();

      int i = 0;
      for (int n = this.pendingSources.size(); i < n; i++) {
         ((Slot) this.pendingSources.get(i)).removeListener(this);
      }
      // Cleared so a later unregistered convert collects afresh.
      this.pendingSources.clear();

      if (this.delegate != null) {
         this.delegate.removeListener(this.callback);
      }
   }

   public final void collectActive() {
      this.pendingSources.clear();
      MuteGroups params = this.inputNode.modulation;
      if (params == null) {
         return;
      }
      Slot[] dcaSlots = params.dcaSlots;
      MixerBase<?> mixer = this.owner;
      List<ProcessorModule> channels = mixer.getChannelsOf(mixer.model.dcaBus);

      // Flag i selects channels.get(i), so the channel list must be at least as long as the flag
      // array.
      for (int i = 0; i < dcaSlots.length; i++) {
         if (((Boolean) dcaSlots[i].get()).booleanValue()) {
            ProcessorModule node = channels.get(i);
            this.pendingSources.add(node.main.fader);
         }
      }
   }

   public final void refresh() {
      int i = 0;
      // Old slots are detached before the list is rebuilt; otherwise slots that were deselected
      // would keep calling this.
      for (int n = this.pendingSources.size(); i < n; i++) {
         Slot oldSrc = (Slot) this.pendingSources.get(i);
         oldSrc.removeListener(this);
      }

      this.collectActive();
      i = 0;

      for (int n = this.pendingSources.size(); i < n; i++) {
         Slot newSrc = (Slot) this.pendingSources.get(i);
         newSrc.addListener(this);
      }
   }
}
