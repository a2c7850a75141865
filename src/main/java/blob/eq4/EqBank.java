/*
 * Builds a rack of four EqChannel modules that share a 40-entry parameter array, ten entries per
 * module, and registers them as a group under the configs key. getSlotInfo gives, for one module,
 * a selector state whose labels are "Off" followed by each mixer channel that currently has an
 * insert. That state is paired with the module's first two params and first two defaults.
 */
package blob.eq4;

import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.mixsession.MixerBase;
import blob.model.TypedContainer;
import blob.module.ProcessorModule;
import blob.d5.Holder;
import blob.rack3.ChannelState;
import blob.rack3.ParamKeys;

import java.util.ArrayList;

public final class EqBank extends EffectRack<EqChannel> {
   public final blob.console4.MixerBase context;

   public EqBank(blob.console4.MixerBase mixerBase) {
      this.context = mixerBase;
      int paramCount = 40;
      this.params = createParams(paramCount);
      initEffects(4);
      this.modules = new EqChannel[4];

      for(int i = 0; i < 4; ++i) {
         this.modules[i] = new EqChannel(this, i, mixerBase);
      }

      TypedContainer<EffectModule> container = new TypedContainer<>(EffectModule.class);
      EffectModule[] effects = this.modules;

      for(int j = 0; j < effects.length; ++j) {
         EffectModule module = effects[j];
         container.addContainerChild(module, false);
      }

      this.addNamed(container, ParamKeys.CONFIGS);
   }

   @Override
   public final int getStartIndex(int index) {
      // Module 2 starts at parameter 20; four modules of ten fill the 40 params created in the
      // constructor.
      return index * 10;
   }

   @Override
   public final int getGroupCount() {
      return 2;
   }

   @Override
   public final ChannelState getSlotInfo(int i, int k) {
      ChannelState state = new ChannelState(i);
      // Labels: "Off" followed by every channel that has an insert
      ArrayList<ProcessorModule> values = new ArrayList<>();
      MixerBase<?> mixer = this.context;
      for(ProcessorModule module : mixer.channels) {
         if(module.inserts.length > 0) {
            values.add(module);
         }
      }

      // One extra element holds "Off" at position 0. Channel codes are initialIndex+1, so code 0
      // stays free for "Off". The list is rebuilt on each call, so it follows the current inserts.
      Holder[] vals = new Holder[values.size() + 1];
      vals[0] = Holder.withCode(0, "Off");

      for(int index = 1; index <= values.size(); index++) {
         ProcessorModule channel = values.get(index - 1);
         String name = channel.toString();
         Holder holder = Holder.withCode(channel.channelState.initialIndex + 1, name);
         vals[index] = holder;
      }

      state.labels = vals;
      // i selects the module and must be 0 to 3; any other value throws
      // ArrayIndexOutOfBoundsException.
      EffectModule module = this.modules[i];
      state.slotA = module.params[0];
      state.slotB = module.params[1];
      state.slotC = module.defaults[0];
      state.slotD = module.defaults[1];
      return state;
   }
}
