/*
 * Exposes a preamp's gain, phantom power and solo slots as bound parameters of a data model node;
 * MixerBase lists these nodes under its headamp branch.
 */
package blob.mixsession;

import blob.model.DataModelNode;
import blob.dynamics2.ParamKeys;
import blob.propertytree.ExportedProperty;
import blob.binding7.Slot;

public class PreampControl extends DataModelNode {
   public static final PreampControl
      DEFAULT = new PreampControl();
   public Slot<Boolean> solo;
   @ExportedProperty( chKey = "gain" )
   public Slot<Float>
                        gain;
   @ExportedProperty( chKey = "phan" )
   public Slot<Boolean>
                        phantom;

   public PreampControl(Slot<Float> gainNoError,
                        Slot<Boolean> phantomNoError) {
      this.gain = gainNoError;
      // setGain also binds the slot under the gain key.
      this.setGain( gainNoError );
      this.phantom = phantomNoError;
      this.setPhantom( phantomNoError );
   }

   public PreampControl() {
   }

   public Slot<Boolean> getSolo() {
      return this.solo;
   }

   public final void setGain(Slot<Float> gain) {
      this.gain = gain;
      this.bindTyped( ParamKeys.GAIN, gain );
   }

   public final void setSolo(Slot<Boolean> solo) {
      this.solo = solo;
      // Solo is bound under the PAD key.
      this.bindTyped( ParamKeys.PAD, solo );
   }

   public final void setPhantom(Slot<Boolean> phantomNoError) {
      this.phantom = phantomNoError;
      // A null phantom slot is stored but not bound, so no +48V parameter appears for it.
      if ( phantomNoError != null ) {
         this.bindTyped( ParamKeys.PHANTOM, phantomNoError ).name = "+48V";
      }

   }
}
