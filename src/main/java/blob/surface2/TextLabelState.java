/*
 * State shared by the LCD text fields on one display. It holds the field offset index, the header
 * code byte, the device, and the last text of two slots, each starting at _ to mean not yet sent.
 */
package blob.surface2;

import blob.device5.Device;

public final class TextLabelState {

   public final int index;
   public final byte code;
   public final Device port;
   public final String[] texts = new String[]{"_", "_"};

   public TextLabelState(int index, byte code, Device port) {
      this.index = index;
      this.code = code;
      this.port = port;
   }
}
