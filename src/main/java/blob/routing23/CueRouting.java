/*
 * Routing whose descriptor is a ConsoleTall; it keeps RoutingBase's validators, which accept only
 * 1.0 under mode 0.
 */
package blob.routing23;

import blob.vi.ConsoleTall;
import blob.mixers.Mixer;
import blob.mixsession.MixerBase;

public class CueRouting extends RoutingBase {
  public CueRouting(Mixer mixer, int index, boolean stBus) {
    super(mixer, index, stBus);}

  @Override
  public final MixerBase<?> getDescriptor() {
    return (new ConsoleTall(this));
  }
}
