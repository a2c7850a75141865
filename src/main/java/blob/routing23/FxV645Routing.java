/*
 * Stereo fx routing that sets the v645 flag and accepts only 6.4.5; its static fxRoutes also
 * serves the cue, mono and surround v645 classes.
 */
package blob.routing23;

import blob.mixers.Mixer;
import blob.version.Version;
import blob.version.VersionFormat;

public class FxV645Routing extends FxStereoRouting {
  public FxV645Routing(Mixer mixer, int index) {
    super(mixer, index);
    settings.putBoolean("v645", true);
  }

  public static VersionFormat[] fxRoutes() {
    return (new VersionFormat[] {(new Version(new int[] {6, 4, 5}))});
  }

  @Override
  public VersionFormat[] getValidators() {
    return fxRoutes();
  }
}
