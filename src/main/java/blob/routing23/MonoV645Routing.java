/*
 * Mono fx routing that adds the v645 flag and replaces the accepted versions with the single
 * 6.4.5.
 */
package blob.routing23;

import blob.mixers.Mixer;
import blob.version.VersionFormat;

public class MonoV645Routing extends MonoFxRouting {
  public MonoV645Routing(Mixer mixer, int index) {
    super(mixer, index);
    settings.putBoolean("v645", true);
  }

  @Override
  public VersionFormat[] getValidators() {
    return FxV645Routing.fxRoutes();
  }
}
