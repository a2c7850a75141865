/*
 * Final session that adds a USB recorder on a fresh setup, a mixer-name settings page, an RTA with
 * a decay preference, and a routing choice driven by the "usrrout" context setting. With that
 * setting on, it builds full routing backed by 32 user input and 48 user output preference slots.
 * These are exposed as hidden, locked lists, with config stores watching the in and out paths.
 * With it off, it falls back to play routing.
 */
package blob.x322;

import blob.remote2.ActionCallbacks;
import blob.routing.DispatchAdapter;
import blob.config.ConfigStore;
import blob.param.curve.UnitCurve;
import blob.dispatch2.Sink;
import blob.format.SerialHelper;
import blob.model.ListNode;
import blob.net.Binding;
import blob.recorder2.UsbRecorder;
import blob.routing10.DefaultSourceRouting;
import blob.routing9.BaseRouting;
import blob.routing9.FullRouting;
import blob.routing9.PlayRouting;
import blob.settings4.MixerNameSettings;
import blob.settings4.SettingsPage;
import blob.slider.routing.RoutedSlider;
import blob.tree.TreeNode;
import blob.binding7.Slot;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class UserRoutingMixerSession extends AmixMixerSession {
   public UserRoutingMixerSession(Binding binding) {
      super(binding);
   }

   @Override
   public final void configure(MixerSessionSettings settings) {
      // super.configure runs first and adds the automix and base nodes. The recorder is then
      // registered only when the stored settings are not valid.
      super.configure(settings);
      if (!settings.storage.valid) {
         UsbRecorder recorder = new UsbRecorder(this, this.dataSource);
         this.dataStore.register(recorder);
      }
   }

   @Override
   public final BaseRouting createRouting() {
      // Read on each createRouting call. It defaults to false, which selects PlayRouting.
      boolean userRouting = this.context.settings.getBoolean("usrrout", false);
      Sink scheduler = this.scheduler;
      if (userRouting) {
         FullRouting routing = new FullRouting(this, scheduler);
         routing.aes50ABlocks = new Slot[32];
         ListNode inputs = new ListNode();
         TreeNode inputsModel = inputs.getModel();
         inputsModel.key = "userInputs";
         inputsModel.setVisible(false);
         inputsModel.setLocked();

         // Input paths use 1-based numbers formatted by SerialHelper.pad2, so index 0 reads
         // /config/userrout/in/ followed by pad2(1). Each slot is routed to the scheduler with 1,
         // bound into the list, and stored in aes50ABlocks at the same index.
         for(int i = 0; i < routing.aes50ABlocks.length; ++i) {
            Slot input = this.dataSource.resourcePref(0, "/config/userrout/in/" + SerialHelper.pad2(i + 1));
            scheduler.route(1, input);
            inputs.bindValue("", input);
            routing.aes50ABlocks[i] = input;
         }

         routing.addContainerChild(inputs, false);
         routing.aes50BBlocks = new Slot[48];
         ListNode outputs = new ListNode();
         TreeNode outputsModel = outputs.getModel();
         outputsModel.key = "userOutputs";
         outputsModel.setVisible(false);
         outputsModel.setLocked();

         // Outputs follow the same pattern over 48 slots, using the /config/userrout/out/ path and
         // aes50BBlocks.
         for(int i = 0; i < routing.aes50BBlocks.length; ++i) {
            Slot output = this.dataSource.resourcePref(0, "/config/userrout/out/" + SerialHelper.pad2(i + 1));
            scheduler.route(1, output);
            outputs.bindValue("", output);
            routing.aes50BBlocks[i] = output;
         }

         routing.addContainerChild(outputs, false);
         // Whole-path stores for the in and out branches forward to the routing through different
         // adapters, built with 11 and 6 respectively.
         scheduler.put(new ConfigStore("/config/userrout/in", new DispatchAdapter(11, routing)));
         scheduler.put(new ConfigStore("/config/userrout/out", new ActionCallbacks(6, routing)));
         return routing;
      } else {
         return new PlayRouting(this, scheduler);
      }
   }

   @Override
   public final SettingsPage createMainRouting() {
      return new MixerNameSettings(this, this.scheduler);
   }

   @Override
   public final RoutedSlider createRta() {
      RoutedSlider rta = new DefaultSourceRouting(this);
      // The decay preference defaults to 0.0 and uses a UnitCurve labelled Decay with a seconds
      // suffix. The same slot becomes the RTA's value source and is put into the scheduler.
      Slot decay = rta.valueSource = this.dataSource.scopedFloatPref("/-prefs/rta/decay", 0.0F, new UnitCurve(0.25F, 16.0F, 20.0F, " s", 2, "Decay"));
      this.scheduler.put(decay);
      return rta;
   }
}
