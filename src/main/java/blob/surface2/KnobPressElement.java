/*
 * A push button under a channel knob, sending event type 4 on channel 0 with parameter index + 32,
 * so knob 0 uses 32 and knob 7 uses 39. Config supplies only its name and its actions.
 */
package blob.surface2;

import blob.channel.ParamFactory;
import blob.control3.ButtonControl;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.notify.AppComponents;

public final class KnobPressElement
      extends ButtonControl {

   public final String label;

   public KnobPressElement(AppComponents context, Device device, int index, String uid) {
      super(context, device);

      label = uid;
      name = ParamFactory.appendSum(index, 1, new StringBuilder("Ch knob Press-"));
      type = -1;
      channel = 0;
      setEventType(4);
      paramA = index + 32;

   }

   @Override
   public String getUid() {
      return label;
   }

   @Override
   public boolean load(DevsonObject config) {
      name = config.getString("name",name);
      return loadActions(config);

   }

}
