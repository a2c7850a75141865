/*
 * Routing whose descriptor is a ConsoleWide; it keeps RoutingBase's validators, which accept only
 * 1.0 under mode 0.
 */
package blob.routing23;

import blob.vi.ConsoleWide;
import blob.mixers.Mixer;
import blob.mixsession.MixerBase;

public class MonoRouting extends RoutingBase {
  public MonoRouting(Mixer mixer, int index, boolean stBus) {
    super(mixer, index, stBus);}

  @Override
  public final MixerBase<?> getDescriptor() {
    return (new ConsoleWide(this));
  }
}
