/*
 * Builds a popup that zeroes the active sends of a processor module, limited to buses the user
 * picks. The constructor gathers the distinct top-level buses those sends target and adds one
 * toggle per bus. Each toggle is preselected from the bus ids stored in ResetSendsConfig, or every
 * toggle is selected when none are stored. Pressing Reset reaches onIntChanged. It drives each
 * send on a selected bus to level 0, or switches the send off when it has no level. It then stores
 * the selected ids back in the config and dismisses the popup.
 */
package blob.mixfx;

import blob.pref.ValueHolder;
import blob.mixer20.Bus;
import blob.console5.ControlHelpers;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.d5.Holder;
import blob.layout4.BorderLayout;
import blob.listeners.IntListener;
import blob.mixer15.SendTrack;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.notify.ResetSendsConfig;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.sections.Section;
import blob.binding7.Slot;
import blob.f0.Dimens;

import java.util.ArrayList;

public final class ResetSendsPanel extends PopupMenu implements IntListener {
   public final Section scopeSection = new Section(this.context, "Scope", 1);
   public final InputView resetButton = new InputView(this.context, "Reset", -1);
   /**
    * Parallel lists: buses.get(i) and busStates.get(i) belong to the toggle whose index is i.
    */
   public final ArrayList buses = new ArrayList<>();
   public final ArrayList busStates = new ArrayList<>();
   public final MixerBase<?> mixer;
   public final ResetSendsConfig resetConfig;
   public final Holder<SendTrack>[] sends;

   public ResetSendsPanel(ActivityNavigator navigator, ProcessorModule module, MixerBase<?> mixer) {
      super(navigator);
      this.mixer = mixer;
      AbstractMixerScreen screen = navigator.app.context;
      this.resetConfig = navigator.app.config.resetSendsConfig;
      this.setTitle("Reset sends");
      this.sends = module.main.getActiveSends(mixer);

      // Collect each target bus once, skipping buses linked to another one
      for (Holder<SendTrack> send : this.sends) {
         Bus bus = mixer.model.findBusAt(send.getValue().index);
         // Buses with a parent get no toggle, so their sends are reset only when their bus id
         // appears among the selected ids.
         if (bus.parent == null && !this.buses.contains(bus)) {
            this.buses.add(bus);
         }
      }

      int index = 0;
      for (Object entry : this.buses) {
         Bus target = (Bus)entry;
         SoloButton toggle = new SoloButton(navigator, target.name);
         toggle.index = index++;
         // Without a stored scope every bus starts selected
         int[] storedIds = this.resetConfig.busIds;
         boolean selected = true;
         // For example, with stored ids {3, 7}, bus 7 starts on and bus 5 starts off. An empty
         // stored array starts every toggle off, while null starts them all on.
         if (storedIds != null) {
            selected = false;
            for (int storedId : storedIds) {
               if (storedId == target.id) {
                  selected = true;
                  break;
               }
            }
         }

         toggle.bindStateAndShow(new ValueHolder<>(selected), true);
         // onIntChanged reads these states back by position.
         this.busStates.add(toggle.booleanState);
         this.scopeSection.addChild(toggle);
      }

      this.addChild(this.scopeSection);
      this.addChild(this.resetButton);
      this.resetButton.parentListener = this;
   }

   @Override
   public final void onIntChanged(int id) {
      ArrayList selectedIds = new ArrayList<>();
      for (int i = 0; i < this.buses.size(); i++) {
         if ((Boolean)((Slot)this.busStates.get(i)).get()) {
            selectedIds.add(Integer.valueOf(((Bus)this.buses.get(i)).id));
         }
      }

      for (Holder<SendTrack> send : this.sends) {
         // The int id is boxed for the lookup, so contains compares by Integer value.
         if (selectedIds.contains(this.mixer.model.findBusAt(send.getValue().index).id)) {
            SendTrack track = send.getValue();
            Slot<Float> level = track.level;
            // Sends without a level are switched off instead
            if (level == null) {
               Slot<Boolean> sendOn = track.getOn();
               if (sendOn != null) {
                  sendOn.set(Boolean.FALSE, this);
               }
            } else {
               ControlHelpers.setFloatValue(level, 0.0F, this);
            }
         }
      }

      // Ids are copied in bus order.
      int[] ids = new int[selectedIds.size()];
      for (int i = 0; i < selectedIds.size(); i++) {
         ids[i] = (Integer)selectedIds.get(i);
      }

      // Even an empty selection is stored, so the next time the panel opens, every toggle starts
      // off.
      this.resetConfig.busIds = ids;
      this.dismiss();
   }

   @Override
   public final float computeHeight(float maxWidth, float maxHeight) {
      // Height is fixed at 3.4 large units, whatever the number of buses.
      return Dimens.largeUnit * 3.4F;
   }

   @Override
   public final void layoutItems(float x, float y, float width, float height) {
      BorderLayout layout = new BorderLayout(Dimens.baseUnit);
      layout.centerChild = this.scopeSection;
      layout.bottomChild = this.resetButton;
      layout.setBounds(x, y, width, height);
   }
}
