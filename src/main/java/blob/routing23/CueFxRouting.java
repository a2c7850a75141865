/*
 * Cue routing with effects: stereo bus on, the fx setting put with 8, and accepted versions 6.4.3
 * and 6.4.4, in a new array on each call.
 */
package blob.routing23;

import blob.mixers.Mixer;
import blob.version.Version;
import blob.version.VersionFormat;

public class CueFxRouting extends CueRouting {
  public CueFxRouting(Mixer mixer, int index) {
    super(mixer, index, true);
    settings.putInt(8, "fx");
  }

  @Override
  public VersionFormat[] getValidators() {
    return (new VersionFormat[] {(new Version(new int[] {6, 4, 3})), 
       (new Version(new int[] {6, 4, 4}))});
  }
}
