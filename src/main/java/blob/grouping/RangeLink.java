/*
 * Moves a group of level slots together. When this value is set from outside, the decibel change
 * between the old and new value on this link's own scale is added to each observer slot's level on
 * that slot's scale. Slots whose getParameter returns null are skipped, and results are clamped to
 * the slot's normalized range before conversion back.
 */
package blob.grouping;

import blob.param.curve.RangeCurve;
import blob.level.LevelParameter;
import blob.format.SerialHelper;
import blob.binding7.Slot;
import blob.param4.Parameter2;

import java.util.Iterator;

/**
 * Shifts all observer slots by the same decibel amount when this value changes.
 * Slots without a scale are skipped.
 *
 * @see ObservableValue - extended by this class
 */
public class RangeLink extends ObservableValue {
   public final LevelParameter.LevelRange scale;

   public RangeLink(LevelParameter.LevelRange curve) {
      super(0.0F);
      this.scale = curve;
   }

   @Override
   public final void recalculate(Object trigger, Object source) {
      Float val = (Float) trigger;
      if (this.notifying) return;
      this.updateRange();
   }

   @Override
   public final void onValueChanged(Object newVal, Object oldVal, Object source) {
      // fromVal holds the new value and toVal the previous one, so delta is new minus old in dB.
      float fromVal = ((Float) newVal).floatValue();
      float toVal = ((Float) oldVal).floatValue();

      RangeCurve curve = this.scale;
      float delta = curve.denormalize(curve.toLinear(fromVal)) - curve.denormalize(curve.toLinear(toVal));

      int i = 0;
      for (int c = this.observers.size(); i < c; i++) {
         Slot slot = (Slot) this.observers.get(i);
         Parameter2 mapper = slot.getParameter();
         if (mapper == null) continue;

         float sliderCur = ((Float) slot.get()).floatValue();
         float dbCur = mapper.denormalize(mapper.toLinear(sliderCur));
         // Example: a link move from -10 to -4 dB gives delta +6, so a slot at -20 dB is set to
         // -14 dB, unless the normalized result falls outside 0..1.
         float sliderNew = mapper.fromLinear(SerialHelper.clamp01(mapper.normalize(dbCur + delta)));
         slot.set(Float.valueOf(sliderNew), source);
      }

      this.updateRange();
   }

   public final void updateRange() {
      if (this.observers.isEmpty()) return;

      float min = 2.1474836E09F;
      float max = -2.1474836E09F;

      for (Iterator it = this.observers.iterator(); it.hasNext();) {
         Slot slot = (Slot) it.next();
         Parameter2 amp = slot.getParameter();
         if (amp == null) continue;

         float hit = ((Float) slot.get()).floatValue();
         if (amp.denormalize(amp.toLinear(hit)) <= -88.0F) continue;

         if (hit > max) max = hit;
         if (hit < min) min = hit;
      }
   }

   @Override
   public final Parameter2 getParameter() {
      return this.scale;
   }
}
