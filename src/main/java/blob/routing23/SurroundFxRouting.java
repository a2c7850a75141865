/*
 * Surround routing with effects: stereo bus on, the fx setting put with 8, and versions 6.4.3 and
 * 6.4.4 from FxStereoRouting.
 */
package blob.routing23;

import blob.mixers.Mixer;
import blob.version.VersionFormat;

public class SurroundFxRouting extends SurroundRouting {
  public SurroundFxRouting(Mixer mixer, int index) {
    super(mixer, index, true);
    settings.putInt(8, "fx");
  }

  @Override
  public VersionFormat[] getValidators() {
    return FxStereoRouting.fxRoutes();
  }
}
