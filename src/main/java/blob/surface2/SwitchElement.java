/*
 * A general button whose event type and parameter come from the creator, sending on channel 0 with
 * output mode 2. Config supplies its name, its outputValue and its actions.
 */
package blob.surface2;

import blob.control3.ButtonControl;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.notify.AppComponents;

public class SwitchElement extends ButtonControl {

   public final String label;

   public SwitchElement(int eventType, int param, AppComponents context, Device device, String uid, String displayName) {
      super(context, device);

      label = uid;
      name = displayName;

      type = -1;
      outputMode = 2;
      setEventType(eventType);
      channel = 0;
      paramA = param;

   }

   @Override
   public String getUid() {
      return label;
   }

   @Override
   public boolean load(DevsonObject config) {
      name = config.getString("name", name);
      // The current outputValue is passed in as the fallback argument.
      outputValue = config.getInt(outputValue, "outputValue");
      return loadActions(config);
   }

}
