/*
 * Core session variant whose only change is that createRta returns null.
 */
package blob.x322;

import blob.net.Binding;
import blob.slider.routing.RoutedSlider;

public final class NoMetersMixerSession extends CoreMixerSession {
   public NoMetersMixerSession(Binding binding) {
      super(binding);
   }

   @Override
   public final RoutedSlider createRta() {
      return null;
   }
}
