/*
 * Stereo routing with effects: stereo bus on and the fx setting put with 4. fxRoutes holds its
 * accepted versions, 6.4.3 and 6.4.4, and the mono and surround fx classes reuse it.
 */
package blob.routing23;

import blob.mixers.Mixer;
import blob.version.Version;
import blob.version.VersionFormat;

public class FxStereoRouting extends StereoRouting {
  public FxStereoRouting(Mixer mixer, int index) {
    super(mixer, index, true);
    settings.putInt(4, "fx");
  }

  public static VersionFormat[] fxRoutes() {
    return (new VersionFormat[] {(new Version(new int[] {6, 4, 3})), 
       (new Version(new int[] {6, 4, 4}))});
  }

  @Override
  public VersionFormat[] getValidators() {
    return fxRoutes();
  }
}
