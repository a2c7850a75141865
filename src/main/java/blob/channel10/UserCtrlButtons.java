/*
 * Creates the 24 string preferences that hold the user-button specs, buttons 5 to 12 of sets A, B
 * and C, and registers each with the sink. Sets B and C start empty.
 */
package blob.channel10;

import blob.dispatch2.Sink;
import blob.handlers.DataFactory;
import blob.format.SerialHelper;
import blob.singleton.Singleton;
import blob.binding7.Slot;
import blob.pref.PrefFactory;

@Singleton("AssignSec")
public class UserCtrlButtons {
  public static final char CHANNEL_CODE = 'X';

  public static final char FADER_CODE = 'F';
  public static final char PAGE_CODE = 'P';
  public static final char SEND_CODE = 'S';

  public static final char OUTPUT_CODE = 'O';
  /**
   * Indices 0 to 7 are set A, 8 to 15 set B and 16 to 23 set C; the button number is index mod 8
   * plus 5.
   */
  public Slot<String>[] buttons = new Slot[24];

  // buttons 5..12 of the user control sets A, B and C; set A defaults to "O" plus the button index
  public UserCtrlButtons(PrefFactory dataSource, Sink mixAPI) {
    int currentIndex = 0;
    String path;
    for (int i = 5; i < 13; i++) {
      path = DataFactory.concatWithNumber(i, "/config/userctrl/A/btn/");
      // Index 3 gets the default "O" plus its padded index, the OUTPUT_CODE form.
      buttons[currentIndex] = dataSource.stringPref(path, "O" + SerialHelper.pad2(currentIndex));
      mixAPI.put(buttons[currentIndex]);
      currentIndex++;
    }
    for (int i = 5; i < 13; i++) {
      path = DataFactory.concatWithNumber(i, "/config/userctrl/B/btn/");
      buttons[currentIndex] = dataSource.stringPref(path, "");
      mixAPI.put(buttons[currentIndex]);
      currentIndex++;
    }
    for (int i = 5; i < 13; i++) {
      path = DataFactory.concatWithNumber(i, "/config/userctrl/C/btn/");
      buttons[currentIndex] = dataSource.stringPref(path, "");
      mixAPI.put(buttons[currentIndex]);
      currentIndex++;
    }
  }
}
