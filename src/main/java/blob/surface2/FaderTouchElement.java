/*
 * A touch button for one fader, sending event type 4 on channel 0 with output mode 0. Every action
 * config loaded into it goes to the slot keyed momentary. createSlots tags the momentary and
 * momentaryInv slots with version 100 and all other slots with 0.
 */
package blob.surface2;

import blob.actions.ActionDescriptor;
import blob.channel.ParamFactory;
import blob.control3.ButtonControl;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.items.ActionSource;
import blob.notify.AppComponents;

public final class FaderTouchElement
      extends ButtonControl {

   public final String label;

   public FaderTouchElement(AppComponents context, Device device, int index, String uid) {
      super(context, device);

      label = uid;
      name = ParamFactory.appendSum(index, 1, new StringBuilder("Fader Touch-"));
      type = -1;
      outputMode = 0;
      channel = 0;
      setEventType(4);
      // Fader index 0 uses parameter 104, and index 7 uses 111.
      paramA = index + 104;

   }

   @Override
   public String getUid() {
      return label;
   }

   @Override
   public boolean load(DevsonObject config) {
      name = config.getString("name", name);
      return loadActions(config);
   }

   @Override
   public void applyAction(DevsonObject config, ActionSource resolver) {
      // The config goes to the momentary slot whatever key it was saved under.
      findAction("momentary").actions.loadActions(config, resolver);
   }

   @Override
   public void createSlots() {
      super.createSlots();
      for (Object actionSlot : actionSlots) {
         ActionDescriptor actionDescriptorBase = (ActionDescriptor) actionSlot;
         // Each slot is reset to 0 before its key is tested, so only the two momentary keys end at
         // 100.
         actionDescriptorBase.version = 0;
         String key = actionDescriptorBase.key;
         if ( !key.equals("momentary") && !key.equals(
               "momentaryInv") ) continue;
         actionDescriptorBase.version = 100;
      }
   }

}
