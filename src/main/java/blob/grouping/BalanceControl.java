package blob.grouping;

import blob.scales.DecibelRanges;
import blob.format.SerialHelper;
import blob.levels.PanParam;
import blob.binding7.Slot;
import blob.param4.Parameter2;

/**
 * Two-channel pan/balance controller.
 * Maps a position between 0 and 1 to independent left/right gain adjustments.
 */
public class BalanceControl extends ObservableValue {
   public final Parameter2 scale;
   public final PanParam mapper;
   public float balance;

   public BalanceControl(Slot left, Slot right) {
      // Balance 0.5 is centre; below 0.5 the first slot is louder, above 0.5 the second.
      super(0.5F);
      this.balance = 0.5F;
      this.mapper = new PanParam(2);
      // Scale and mapper must be set before addObserver, because each addObserver calls
      // recalculate.
      this.scale = left.getParameter();
      this.addObserver(left);
      // recalculate returns early until both slots are present, so the first addObserver leaves
      // the value at 0.5.
      this.addObserver(right);
   }

   /**
    * Recalculates balance position from the current gain difference between channels.
    */
   @Override
   public final void recalculate(Object trigger, Object source) {
      Float val = (Float) trigger;
      if (this.notifying) return;

      synchronized (this.observers) {
         if (this.observers.size() < 2) return;

         Slot slotA = (Slot) this.observers.get(0);
         Slot slotB = (Slot) this.observers.get(1);

         float gainA = this.scale.denormalize(this.scale.toLinear(((Float) slotA.get()).floatValue()));
         float gainB = this.scale.denormalize(this.scale.toLinear(((Float) slotB.get()).floatValue()));

         if (gainA > gainB) {
            float power = (float) Math.pow(10, gainA / 20.0);
            float ratio = (float) Math.pow(10, gainB / 20.0);
            // The quieter side's amplitude relative to the louder one, halved. Example: A 0 dB and
            // B -6 dB give about 0.501 * 0.5, so the balance is about 0.25.
            this.setBalance(Float.valueOf((ratio / power) * 0.5F), this);
         } else {
            float power = (float) Math.pow(10, gainB / 20.0);
            float ratio = (float) Math.pow(10, gainA / 20.0);
            // Mirrors the other branch: equal gains give 0.5, and B 0 dB with A -6 dB gives about
            // 0.75.
            this.setBalance(Float.valueOf(0.5F + (1.0F - (ratio / power)) * 0.5F), this);
         }
      }
   }

   /**
    * Applies a balance position to the two managed channels.
    * @param newVal the incoming Float value
    * @param oldVal the previous value
    * @param source the change originator
    */
   @Override
   public final void onValueChanged(Object newVal, Object oldVal, Object source) {
      Float val = (Float) newVal;
      this.applyBalance(val, source);
   }

   /**
    * Computes a gain from a linear factor and a decibel offset, clamped to the scale range.
    * @param base the base gain in linear domain
    * @param offsetDb the offset in decibels
    * @return the clamped gain value
    */
   public final float computeGain(float base, float offsetDb) {
      // Base scales the linear amplitude of offsetDb. Example: base 0.5 on a 0 dB side halves its
      // amplitude, about -6 dB.
      float decibels = DecibelRanges.toDecibels(base * (float) Math.pow(10, offsetDb / 20.0));
      float normalized = this.scale.normalize(decibels);
      normalized = SerialHelper.clamp01(normalized);
      normalized = this.scale.snapToGrid(normalized);
      return this.scale.fromLinear(normalized);
   }

   /**
    * Updates the balance position and propagates to value listeners.
    * @param newBal the new balance position
    * @param source the mutation origin
    */
   public void setBalance(Float newBal, Object source) {
      // Calls onValueChanged before balance is updated, so applyBalance still sees the previous
      // position and can detect a crossing of 0.5.
      super.set(newBal, source);
      this.balance = newBal.floatValue();
   }

   /**
    * Applies a balance position to the two managed channels.
    * @param newBal the desired balance position
    * @param source the mutation origin
    */
   public final void applyBalance(Float newBal, Object source) {
      // Needs at least two observers; index 0 and index 1 are read without a check.
      synchronized (this.observers) {
         Slot slotA = (Slot) this.observers.get(0);
         Slot slotB = (Slot) this.observers.get(1);
         float srcDbA = this.scale.denormalize(this.scale.toLinear(((Float) slotA.get()).floatValue()));
         float srcDbB = this.scale.denormalize(this.scale.toLinear(((Float) slotB.get()).floatValue()));

         if (newBal.floatValue() < 0.5F) {
            // When the balance crosses centre, the side that was quieter is first raised to the
            // louder side's level, so the louder level is kept.
            if (this.balance > 0.5F) {
               slotA.set(Float.valueOf(this.computeGain(1.0F, srcDbB)), source);
               srcDbA = srcDbB;
            }
            // B is set relative to A. Example: balance 0.25 gives factor 0.5, so B is about 6 dB
            // below A.
            slotB.set(Float.valueOf(this.computeGain(newBal.floatValue() * 2.0F, srcDbA)), source);
         } else {
            if (this.balance < 0.5F) slotB.set(Float.valueOf(this.computeGain(1.0F, srcDbA)), source);
            else srcDbA = srcDbB;
            // A is set relative to the louder side. Balance 0.75 gives factor 0.5, so A is about 6
            // dB under it.
            slotA.set(Float.valueOf(this.computeGain(1.0F - (newBal.floatValue() - 0.5F) * 2.0F, srcDbA)), source);
         }
      }
   }

   @Override
   public void set(Object newVal, Object source) {
      this.setBalance((Float) newVal, source);
   }

   @Override
   public final Parameter2 getParameter() {
      return this.mapper;
   }
}
