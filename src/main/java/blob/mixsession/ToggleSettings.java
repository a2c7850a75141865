/*
 * Four boolean switches that MixerBase.applySettings fills from the saved settings; each starts
 * false until then.
 */
package blob.mixsession;

import blob.binding7.Slot;
import blob.pref.ValueHolder;

public class ToggleSettings {
   public final Slot<Boolean> fadersFollow;
   public final Slot<Boolean> soloFollow;
   public final Slot<Boolean> chFollow;
   public final Slot<Boolean> autoSend;

   public ToggleSettings() {
      Boolean initial = Boolean.FALSE;
      this.fadersFollow = new ValueHolder<>( initial );
      this.soloFollow = new ValueHolder<>( initial );
      this.chFollow = new ValueHolder<>( initial );
      this.autoSend = new ValueHolder<>( initial );
   }

   public Slot<Boolean> getFadersFollow() {
      return fadersFollow;
   }

   public Slot<Boolean> getSoloFollow() {
      return soloFollow;
   }

   public Slot<Boolean> getChFollow() {
      return chFollow;
   }

   /**
    * This class has no meter slots, so both meter getters return null; createSessionFlags can
    * return a subclass that overrides them.
    */
   public Slot<Integer> getMeterLevel() {
      return null;
   }

   public Slot<Integer> getMeterPeak() {
      return null;
   }
}
