/*
 * Drives a fixed-width character field on a device display from the first active parameter of its
 * single main slot. refresh expands the text template with that parameter, uppercases it and fits
 * it to the width. It then sends one MIDI message per character that differs from the last field
 * sent, using the character's index in the table as the code. shown keeps that last field so
 * unchanged characters are not resent. onTrigger reruns refresh, and the template is loaded from
 * and saved under the label config key.
 */
package blob.surface2;

import blob.actions.ActionDescriptor;
import blob.control3.Control;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.binding7.Slot;
import blob.util2.StringUtils;

public final class LabelElement
      extends Control
      implements LabelHolder {

   // display character codes 0..63; characters missing here are sent as a space
   public static final char[] charTable = new char[]{'@', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
         'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
         '[', '\\', ']', '^', '_', ' ', '!', '\"', '#', '$', '%', '&',
         '\'', '(', ')', '\u00b0',
         '+', ',', '-', '.', '/', '0', '1', '2', '3', '4', '5', '6',
         '7', '8', '9', ':',
         ';', '<', '=', '>', '?'};
   public final String label;
   /**
    * The display position of the first character. Character i goes to channel5 - i, so the field
    * runs downward from this position.
    */
   public final int channel5;
   public final int length;
   public String text;
   /**
    * The last field this object sent or assumed. refresh compares against it character by
    * character.
    */
   public String shown;

   public LabelElement(int position, int width, AppComponents context, Device device, String displayName, String uid) {
      super(context, device);

      // The default template, used until load or setText replaces it.
      text = "[value]";
      this.type = -1;
      this.setEventType(-1);
      // Starting as underscores means the first refresh with a driver sends every character that
      // is not an underscore.
      this.shown = StringUtils.repeatChar('_', width);
      this.channel5 = position;
      this.label = uid;
      this.name = displayName;
      this.length = width;

   }

   @Override
   public void onValueChanged(Object object, int n, boolean flag) {
   }

   @Override
   public String getUid() {
      return label;
   }

   @Override
   public boolean load(DevsonObject config) {
      name = config.getString("name", name);
      text = config.getString("label", text);
      return loadActions(config);
   }

   @Override
   public void saveExtra(DevsonObject config) {
      config.putString("label", text);
   }

   @Override
   public Slot<?> createModel() {
      return null;
   }

   @Override
   public void refresh() {
      int width = this.length;

      String padded;
      Device device = this.bus;
      // With no device or driver, nothing is sent and the field is reset to underscores. A later
      // refresh with a driver then resends every position that differs.
      if ( device == null || device.activeState.driver == null ) {
         padded = StringUtils.repeatChar('_', width);
      }
      else {
         AbstractParameter parameter =
               this.actionSlots.get(0).actions.firstActive();
         // With no active parameter the text is empty, so the field pads to all spaces.
         String expanded = parameter != null ? parameter.expandTemplate(text) : "";
         String upper = expanded.toUpperCase();

         String truncated = StringUtils.truncate(width,upper);
         // Example: width 6 and an expanded text of vol give VOL, padded with spaces to 6
         // characters.
         padded = StringUtils.pad(truncated,width,' ',true);
         int shownLength = shown.length();
         int newLength = padded.length();
         // Positions are compared only over the shorter of the two strings.
         int count = Math.min(shownLength,newLength);

         for (int i = 0; i < count; i++) {
            char ch = padded.charAt(i);
            char old = shown.charAt(i);

            if ( ch != old ) {
               char wanted = padded.charAt(i);
               int code = 0;
               int tableSize = 64;
               // This is a linear search of the 64-entry table, and the matching index is the code
               // sent. Example: A sits at index 1 and sends code 1. Running past the end falls
               // back to code 32.
               while (true) {
                  if ( code < tableSize ) {
                     char candidate = charTable[code];
                     if ( candidate != wanted ) {
                        ++code;
                        continue;
                     }
                  }
                  else {
                     code = 32;
                  }

                  this.sendMidi(2, 0, this.channel5 - i, code);
                  break;
               }
            }
         }
      }

      // shown is replaced even when nothing was sent, so the next call compares against this
      // field.
      this.shown = padded;
   }

   @Override
   public void onTrigger() {
      this.refresh();
   }

   @Override
   public void setText(String text) {
      this.text = text;
   }

   @Override
   public String getText() {
      return text;
   }

   @Override
   public void createSlots() {
      // This is the only slot, and refresh reads it as slot 0.
      ActionDescriptor actionDescriptorBase = new ActionDescriptor(
            "main",
            "Main",
            100,
            new int[]{0},
            new int[]{0},
            false
      );
      this.actionSlots.add(actionDescriptorBase);
   }

   @Override
   public void setValue(int n) {

   }

}
