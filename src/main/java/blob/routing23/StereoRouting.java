/*
 * Routing whose descriptor is a ConsoleCompact; it keeps RoutingBase's validators, which accept
 * only 1.0 under mode 0.
 */
package blob.routing23;

import blob.vi.ConsoleCompact;
import blob.mixers.Mixer;
import blob.mixsession.MixerBase;

public class StereoRouting extends RoutingBase {
  public StereoRouting(Mixer mixer, int index, boolean stBus) {
    super(mixer, index, stBus);}

  @Override
  public final MixerBase<?> getDescriptor() {
    return (new ConsoleCompact(this));
  }
}
