/*
 * A send fader that remembers the last slot passed to setLevel. setSideEnabled(false) detaches it
 * by giving null to the base class, and setSideEnabled(true) reattaches it; because this goes
 * through super.setLevel, sideValue is kept.
 */
package blob.compressor3;

import blob.mixer15.SendFader;
import blob.binding7.Slot;

public final class CompressorSideParam extends SendFader
{
   public Slot<Float> sideValue;

   public CompressorSideParam(final int index)
   {
      super(index);
   }

   @Override
   public final void setLevel(final Slot<Float> level)
   {
      sideValue = level;
      super.setLevel(level);
   }

   public final void setSideEnabled(final boolean on)
   {
      if (on) {
         super.setLevel(sideValue);
      }
      else {
         super.setLevel(null);
      }
   }
}
