/*
 * Boolean switch that, while on, listens to two float slots through two helper listeners and keeps
 * a cached copy of each slot's value. Setting it true caches both values and attaches the
 * listeners; setting it false, removing its last listener or clearing listeners detaches them.
 * shiftSource moves a target slot by how far a value moved from its cached copy, measured in
 * decibels on the second slot's scale, and then refreshes both caches.
 */
package blob.grouping;

import blob.channelstrip4.ChannelCallback;
import blob.groupsync.ChannelListener;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.pref.ValueHolder;

/**
 * Boolean switch linking two sources.
 * While true, it caches both values and listens to both sources;
 * while false, those listeners are removed.
 */
public final class PairSwitch extends ValueHolder {
   public final Slot<Float> first;
   public final Slot<Float> second;
   /**
    * Built around the second slot but attached to the first slot in set; firstListener is the
    * reverse.
    */
   public final ChannelListener secondListener;
   public final ChannelCallback firstListener;
   public float cachedFirst;
   public float cachedSecond;

   public PairSwitch(Slot<Float> a, Slot<Float> b) {
      super(Boolean.FALSE);
      this.first = a;
      this.second = b;
      this.secondListener = new ChannelListener(2, this, b);
      this.firstListener = new ChannelCallback(1, this, a);
   }

   /**
    * Shifts the target slot by the decibel difference between two values,
    * all measured in the second source's scale, then caches both source values.
    */
   public final void shiftSource(float cachedA, float srcA, Slot<Float> target) {
      Parameter2 srcMapper = this.second.getParameter();
      float sourceDelta = srcMapper.denormalize(srcMapper.toLinear(cachedA));
      float actualDelta = srcMapper.denormalize(srcMapper.toLinear(srcA));
      // Example: cached -10 dB and current -7 dB give delta -3, so a target at -20 dB is set to
      // -17 dB.
      float delta = sourceDelta - actualDelta;

      float currentTarget = srcMapper.denormalize(srcMapper.toLinear(target.get().floatValue()));
      target.set(Float.valueOf(srcMapper.fromLinear(srcMapper.normalize(currentTarget - delta))), this);
      this.cachedFirst = this.first.get().floatValue();
      this.cachedSecond = this.second.get().floatValue();
   }

   @Override
   public final void set(Object value, Object source) {
      Boolean enabled = (Boolean) value;
      // The new state is passed on before the listeners are attached or removed.
      this.transfer(enabled, source, this);

      if (enabled.booleanValue()) {
         this.cachedFirst = this.first.get().floatValue();
         this.cachedSecond = this.second.get().floatValue();
         this.first.addListener(this.secondListener);
         this.second.addListener(this.firstListener);
      } else {
         this.first.removeListener(this.secondListener);
         this.second.removeListener(this.firstListener);
      }
   }

   @Override
   public final void removeListener(Callback listener) {
      super.removeListener(listener);

      if (this.listeners.size() == 0) {
         this.first.removeListener(this.secondListener);
         this.second.removeListener(this.firstListener);
      }
   }

   @Override
   public final void clearListeners() {
      super.clearListeners();
      this.first.removeListener(this.secondListener);
      this.second.removeListener(this.firstListener);
   }
}
