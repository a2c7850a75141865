/*
 * A rotary control with event type 2 and parameter index + 16. refresh reads the first active
 * parameter of slot 0 and, when a bus is present, sends its value as one command addressed to
 * control byte channel2 + 48. The parameter editor's unit decides between a pan position and a
 * level.
 */
package blob.surface2;

import blob.actions.ActionDescriptor;
import blob.control3.RotaryControl;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.devson.DevsonObject;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.param4.Parameter2;

public class PanLevelElement extends RotaryControl {

   public final String name2;
   public final int channel2;

   public PanLevelElement(int index, AppComponents context, Device device, String uid, String displayName) {
      super(context, device);

      channel2 = index;
      name2 = uid;
      name = displayName;

      type = -1;
      channel = 0;
      setEventType(2);
      paramA = index + 16;
   }

   @Override
   public String getUid() {
      return name2;
   }

   @Override
   public boolean load(DevsonObject config) {
      name = config.getString("name",name);
      // factor and invert come from the fact and invert keys, with the current values passed in as
      // fallbacks.
      factor = config.getFloat(factor,"fact");
      invert = config.getBoolean( "invert",invert);
      return loadActions(config);
   }

   @Override
   public void refresh() {
      AbstractParameter signal = actionSlots.get(0).actions.firstActive();
      if ( signal != null && bus != null ) {

         MidiOutPort midiOutPort = bus.activeState;

         Parameter2 editor = signal.getEditor();
         // A missing editor counts as a level, not a pan.
         boolean isPan = editor != null && "Pan".equals(editor.getUnit());

         int v;

         // pan positions use 0x10 plus 1..11, levels 0x20 plus 0..11
         if ( isPan ) {
            // Example: readFloat 0.5 gives (int) 6.0 = 6, and 6 | 16 = 22. At 1.0 it gives 11 | 16
            // = 27.
            v = (int) (1.0f + signal.readFloat() * 10.0f) | 16;
         }
         else {
            // Example: readFloat 0.5 gives (int) 5.5 = 5, and 5 | 32 = 37.
            v = (int) (signal.readFloat() * 11.0f) | 32;
         }

         byte level = (byte) v;
         // Index 0 uses control 48, and index 7 uses 55.
         byte control = (byte) (channel2 + 48);

         midiOutPort.sendCommand(channel, control, level);

      }

   }

}
