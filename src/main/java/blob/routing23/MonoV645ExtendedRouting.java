/*
 * Mono v645 routing that accepts the extended list 6.4.6 to 6.4.8 instead of 6.4.5.
 */
package blob.routing23;

import blob.mixers.Mixer;
import blob.version.VersionFormat;

public final class MonoV645ExtendedRouting extends MonoV645Routing {
  public MonoV645ExtendedRouting(Mixer mixer, int index) {super(mixer, index);}

  @Override
  public final VersionFormat[] getValidators() {
    return FxV645ExtendedRouting.fxRoutes();
  }
}
