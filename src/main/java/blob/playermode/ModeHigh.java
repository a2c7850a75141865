/*
 * A PlayerControl whose playerIndex is forced to 2 after saved settings load, replacing any loaded
 * value.
 */
package blob.playermode;

import blob.channel.PlayerControl;
import blob.devson.DevsonObject;
import blob.notify.AppComponents;

public final class ModeHigh extends PlayerControl {

  @Override
  public final void loadSettings(DevsonObject s, boolean isCheckpoint) {
    super.loadSettings(s, isCheckpoint);
    playerIndex = 2;
  }

  public ModeHigh(String key, AppComponents a) {
    super(key, a);
  }
}
