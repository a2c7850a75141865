/*
 * Keeps a group level at the mean, in decibels, of its observer slots and records each slot's
 * offset from that mean. Observer changes reach recalculateMean, which stores the mean as this
 * value and rebuilds the offsets. An outside set reaches onValueChanged, which writes each slot at
 * the new level plus its offset and then calls updateRange. The offsets list is indexed in step
 * with the observers list.
 */
package blob.grouping;

import blob.callback2.Throttle;
import blob.binding7.Slot;
import blob.param4.Parameter2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tracks level range and mean among dB-based slots.
 * Relative offsets to the mean are preserved when the group value changes.
 *
 * @see ObservableValue - extended by this class
 */
public final class LevelTracker extends ObservableValue {
   public final Parameter2 scale;
   /**
    * Slider values at linear 0 and 1; onValueChanged clamps every slot value between them.
    */
   public final float minOutput;
   public final float maxOutput;
   public float minValue;
   public float maxValue;
   /**
    * One Float per observer at the same index, holding that slot's dB offset from the mean, or
    * -2.1474836E09 for a slot skipped while enabled.
    */
   public final ArrayList offsets;
   public boolean enabled;
   public final Throttle throttle;

   public LevelTracker(Parameter2 scale) {
      super(0.0F);
      this.minValue = 0.0f;
      this.maxValue = 0.0F;
      this.offsets = new ArrayList();
      this.enabled = false;
      this.throttle = new Throttle(2);
      this.scale = scale;
      this.minOutput = scale.fromLinear(0);
      this.maxOutput = scale.fromLinear(1);
   }

   @Override
   public final void addObserver(Slot slot) {
      if (slot == null)
         return;

      // The offset is added before super.addObserver, which appends the slot and calls
      // recalculate, so recalculateMean finds an offset at every index it writes.
      this.offsets.add(Float.valueOf(0.0F));
      super.addObserver(slot);
      this.throttle.expiresAt = 0;
   }

   @Override
   public final void detachAll() {
      super.detachAll();
      // Cleared with the observers to keep both lists the same length.
      this.offsets.clear();
      this.minValue = 0;
      this.maxValue = 0;
   }

   @Override
   public final void recalculate(Object trigger, Object source) {
      this.recalculateMean((Float) trigger, source);
   }

   @Override
   public final void onValueChanged(Object newVal, Object oldVal, Object source) {
      float delta = ((Float) newVal).floatValue();
      this.throttle.expiresAt = 0;
      this.throttle.isThrottled(this);

      // ObservableValue.set holds notifying true during this call, so any recalculate fired by
      // these slot writes returns early in recalculateMean instead of rebuilding the offsets.
      synchronized (this.observers) {
         float ceilingDb = this.scale.denormalize(this.scale.toLinear(delta));
         int i = 0;

         for (int n = this.observers.size(); i < n; i++) {
            Slot observer = (Slot) this.observers.get(i);
            // Example: with a stored offset of +3 and a new group value of -6 dB, the slot is set
            // to the slider value for -3 dB.
            float proposed = ((Float) this.offsets.get(i)).floatValue() + ceilingDb;
            float snapped = this.scale.fromLinear(this.scale.normalize(proposed));
            snapped = Math.max(this.minOutput, Math.min(this.maxOutput, snapped));
            observer.set(Float.valueOf(snapped), source);
         }

         this.updateRange();
      }
   }

   public final void updateRange() {
      synchronized (this.observers) {
         if (this.observers.isEmpty())
            return;

         float candidateMin = 2.1474836E09F;
         float candidateMax = -2.1474836E09F;
         Iterator it = this.observers.iterator();

         while (it.hasNext()) {
            Slot observer = (Slot) it.next();
            float maxHit = ((Float) observer.get()).floatValue();

            // slots at or below -88 dB are ignored while enabled
            if (this.enabled && this.scale.denormalize(this.scale.toLinear(maxHit)) <= -88.0F)
               continue;
            if (maxHit > candidateMax)
               candidateMax = maxHit;
            if (maxHit < candidateMin)
               candidateMin = maxHit;
         }

         if (candidateMin == 2.1474836E09F)
            candidateMin = -88.0F;
         if (candidateMax == -2.1474836E09F)
            candidateMax = -88.0F;
         this.minValue = candidateMin;
         this.maxValue = candidateMax;
      }
   }

   public final void recalculateMean(Float firstValue, Object source) {
      if (this.notifying) {
         return;
      }

      if (this.throttle.isThrottled(source)) {
         return;
      }

      synchronized (this.observers) {
         int observerCount = this.observers.size();
         int nodeCount = 0;
         float levelAccum = 0.0F;

         for (Iterator it = this.observers.iterator(); it.hasNext();) {
            Slot node = (Slot) it.next();
            float displayLevel = this.scale.denormalize(this.scale.toLinear((Float) node.get()));

            if (!this.enabled || !(displayLevel <= -88.0F)) {
               nodeCount++;
               levelAccum += displayLevel;
            }
         }

         this.updateRange();
         float mean = nodeCount > 0 ? levelAccum / (float) nodeCount : 0.0F;

         // Passing this as source makes ObservableValue.set skip onValueChanged, so the mean is
         // stored without being pushed back to the slots.
         if (nodeCount > 0)
            this.set(Float.valueOf(this.scale.fromLinear(this.scale.normalize(
                  levelAccum / (float) nodeCount))), this);
         else {
            this.set(Float.valueOf(this.scale.fromLinear(0)), this);
         }

         if (mean == 0)
            mean = 1.0E-5F;

         // Example: slots at -6 and -12 dB give a mean of -9 and offsets of +3 and -3.
         for (int i = 0; i < observerCount; i++) {
            Slot observer = (Slot) this.observers.get(i);
            float actual = this.scale.denormalize(this.scale.toLinear(((Float) observer.get())));
            if (this.enabled && actual <= -88.0F) {
               this.offsets.set(i, Float.valueOf(-2.1474836E09F));
            } else {
               this.offsets.set(i, Float.valueOf(actual - mean));
            }
         }
      }
   }

   @Override
   public final Parameter2 getParameter() {
      return this.scale;
   }

   public final void setEnabled(boolean b) {
      boolean c = this.enabled != b;
      this.enabled = b;

      // Only a real change triggers a full recalculation, with null trigger and source.
      if (c) {
         this.recalculateMean(null, null);
      }
   }
}
