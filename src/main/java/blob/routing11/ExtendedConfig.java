/*
 * Adds a third boolean slot, enabled, to the gain and bypass slots of PreampControl.
 */
package blob.routing11;

import blob.mixsession.PreampControl;
import blob.binding7.Slot;

public final class ExtendedConfig extends PreampControl {
   public final Slot<Boolean> enabled;

   public ExtendedConfig(Slot<Float> gain, Slot<Boolean> bypass, Slot<Boolean> enabled) {
      super(gain, bypass);
      this.enabled = enabled;
   }
}
