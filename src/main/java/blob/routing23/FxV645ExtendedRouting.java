/*
 * Final stereo routing for versions 6.4.6, 6.4.7 and 6.4.8. Its static fxRoutes is also the list
 * for the cue, mono and surround extended classes, and it inherits the v645 flag.
 */
package blob.routing23;

import blob.mixers.Mixer;
import blob.version.Version;
import blob.version.VersionFormat;

public final class FxV645ExtendedRouting extends FxV645Routing {
  public FxV645ExtendedRouting(Mixer mixer, int index) {super(mixer, index);}

  public static VersionFormat[] fxRoutes() {
    return (new VersionFormat[] {(new Version(new int[] {6, 4, 6})), 
       (new Version(new int[] {6, 4, 7})), (new Version(new int[] {6, 4, 8}))});
  }

  @Override
  public final VersionFormat[] getValidators() {
    return fxRoutes();
  }
}
