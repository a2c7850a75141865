/*
 * Cue fx routing that also sets the v645 flag and accepts only version 6.4.5.
 */
package blob.routing23;

import blob.mixers.Mixer;
import blob.version.VersionFormat;

public class CueV645Routing extends CueFxRouting {
  public CueV645Routing(Mixer mixer, int index) {
    super(mixer, index);
    settings.putBoolean("v645", true);
  }

  @Override
  public VersionFormat[] getValidators() {
    return FxV645Routing.fxRoutes();
  }
}
