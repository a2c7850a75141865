/*
 * Writes a text control's string as a 7-character field on an LCD through raw bytes on the
 * device's MIDI output. The TextLabelState shared between fields holds the last text per slot, the
 * device and the header code. A stored _ marks a slot as not yet sent, so onStart resets the slot
 * to force the next displayText to send.
 */
package blob.surface2;

import blob.control3.TextControl;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.notify.AppComponents;
import blob.util2.StringUtils;

import java.nio.charset.StandardCharsets;

public final class LcdTextElement
      extends TextControl {

   public final TextLabelState state;
   public LcdTextElement(AppComponents context, Device device, String uid, int position, String displayName, TextLabelState state) {
      super(position, context, device, uid, displayName);
      this.state = state;

   }

   @Override
   public void onStart() {
      state.texts[index] = "_";
      super.onStart();
   }

   @Override
   public void displayText(String s) {
      TextLabelState labelState = this.state;

      // The text is cut to 7 characters before the compare, so strings differing only past the
      // seventh character count as equal.
      String text = StringUtils.truncate(7, s);

      String[] texts = labelState.texts;

      int count = texts.length;
      int slot = this.index;

      // The shared state holds two texts, so only slots 0 and 1 are ever written. Other slots do
      // nothing.
      if ( slot < count && !texts[slot].equals(text) ) {
         // display position of the 7-character field
         byte offset = (byte) (labelState.index * 7 + slot * 56);

         Device port = labelState.port;
         if ( port != null ) {

            String padded = text.length() < 7 ? StringUtils.pad(text, 7, ' ', true) : text;

            MidiOutPort out = port.activeState;
            if ( out.driver != null ) {

               byte[] header = new byte[]{-16, 0, 0, 102, labelState.code, 18, offset};

               byte[] bytes = padded.getBytes(
                     StandardCharsets.US_ASCII);

               // The layout is the seven header bytes, then the padded text, then one closing
               // byte. With 7 ASCII characters the message is 15 bytes.
               byte[] message = new byte[bytes.length + 8];

               System.arraycopy(header,0,message,0,7);

               System.arraycopy(bytes,0,message,7,bytes.length);

               message[bytes.length + 7] = -9;
               out.sendBytes(message);

            }
            else {
               // Without a driver or device the slot stores _ instead of the text, so the same
               // text is sent once output is available.
               text = "_";
            }
         }
         else {
            text = "_";
         }

         texts[slot] = text;
      }

   }

}
