/*
 * Routing whose descriptor is a ConsoleXL; its validators come from RoutingBase, which accepts
 * only 1.0 under mode 0.
 */
package blob.routing23;

import blob.vi.ConsoleXL;
import blob.mixers.Mixer;
import blob.mixsession.MixerBase;

public class SurroundRouting extends RoutingBase {
  public SurroundRouting(Mixer mixer, int index, boolean stBus) {
    super(mixer, index, stBus);}

  @Override
  public final MixerBase<?> getDescriptor() {
    return (new ConsoleXL(this));
  }
}
