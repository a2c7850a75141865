/*
 * Cue v645 routing that accepts the extended list 6.4.6 to 6.4.8, taken from
 * FxV645ExtendedRouting.
 */
package blob.routing23;

import blob.mixers.Mixer;
import blob.version.VersionFormat;

public final class CueV645ExtendedRouting extends CueV645Routing {
  public CueV645ExtendedRouting(Mixer mixer, int index) {super(mixer, index);}

  @Override
  public final VersionFormat[] getValidators() {
    return FxV645ExtendedRouting.fxRoutes();
  }
}
