/*
 * A PlayerControl whose playerIndex is forced to 1 after saved settings load, replacing any loaded
 * value.
 */
package blob.playermode;

import blob.channel.PlayerControl;
import blob.devson.DevsonObject;
import blob.notify.AppComponents;

public final class ModeLow extends PlayerControl {

  @Override
  public final void loadSettings(DevsonObject s, boolean isCheckpoint) {
    super.loadSettings(s, isCheckpoint);
    playerIndex = 1;
  }

  public ModeLow(String key, AppComponents a) {
    super(key, a);
  }
}
