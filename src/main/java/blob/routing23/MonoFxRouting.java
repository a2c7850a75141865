/*
 * Mono routing with effects: stereo bus on, the fx setting put with 4, and versions 6.4.3 and
 * 6.4.4 from FxStereoRouting.
 */
package blob.routing23;

import blob.mixers.Mixer;
import blob.version.VersionFormat;

public class MonoFxRouting extends MonoRouting {
  public MonoFxRouting(Mixer mixer, int index) {
    super(mixer, index, true);
    settings.putInt(4, "fx");
  }

  @Override
  public VersionFormat[] getValidators() {
    return FxStereoRouting.fxRoutes();
  }
}
