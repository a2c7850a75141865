/*
 * Bridges a channel's four send slots and two editable values: X comes from the gain slot, and Y
 * is a pan position derived from the angle slot. Slot changes reach PanTargetLink.onValueChanged,
 * which hands them to the pending ActionCallback. Edits to X and Y go through their listeners, and
 * the Y listener is a ParameterListener that calls applyPan. refresh converts slot values to X and
 * Y, and applyPan converts them back.
 */
package blob.surround;

import blob.queue.ActionCallback;
import blob.consumer.RackPairConsumer;
import blob.levels.PrecisionConverter;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.effects16.EffectModelAdapter;
import blob.param4.Parameter2;
import blob.callback2.Throttle;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;

public final class SurroundPanLink {
   public final PanTargetLink source;
   public final NumericValue gainParam;
   public final NumericValue angleParam;
   /**
    * Set by ParameterListener around applyPan to stop nested writes.
    */
   public boolean updating;
   /**
    * Checked by ParameterListener before it applies a change.
    */
   public final Throttle smoothing;

   public SurroundPanLink(PanTargetLink source) {
      this.gainParam = ValueHolder.createNumeric(Float.valueOf(0.0F), new PrecisionConverter(2));
      this.angleParam = ValueHolder.createNumeric(Float.valueOf(0.0F), new PrecisionConverter(2));
      this.smoothing = new Throttle(1);
      this.source = source;
      this.gainParam.addListener(new RackPairConsumer(1, this, source));
      this.angleParam.addListener(new ParameterListener(0, this, source));
      // pending is assigned before the slot listeners are added, since onValueChanged calls it
      // with no null check.
      source.pending = new ActionCallback(1, this, source);
      source.gainLink.addListener(source);
      source.angleLink.addListener(source);
      source.levelLink.addListener(source);
      source.widthLink.addListener(source);
      this.refresh(null);
      this.smoothing.expiresAt = 0L;
   }

   public final void refresh(Object newValue) {
      PanTargetLink source = this.source;
      Slot<Float> gainLink = source.gainLink;
      // X is the gain slot's value converted to linear by the slot's own parameter.
      float gainLinear = gainLink.getParameter().toLinear(gainLink.get().floatValue());
      Slot<Float> angleLink = source.angleLink;
      Parameter2 scale = angleLink.getParameter();
      float angleDb = EffectModelAdapter.convertValue(angleLink.get(), scale);
      // turns the send level back into a pan position, where cos(position * pi / 2) is the linear level
      float position = (float) (Math.acos(angleDb <= scale.denormalize(0.0F) + 1.0F ? 0.0D : Math.min(1.0D, Math.pow(10.0D, angleDb / 20.0D))) / 1.5707963267948966D);
      Float gainValue = Float.valueOf(gainLinear);
      Float positionValue = Float.valueOf(position);
      NumericValue gainParam = this.gainParam;
      gainParam.transfer(gainValue, newValue, gainParam);
      NumericValue angleParam = this.angleParam;
      angleParam.transfer(positionValue, newValue, angleParam);
   }

   public abstract static class AbstractPanTarget implements Callback {
      public final ProcessorModule channel;
      public ActionCallback pending;

      public AbstractPanTarget(ProcessorModule channel) {
         this.channel = channel;
      }

      @Override
      public final void onValueChanged(Object newValue, Object snapshot) {
         this.pending.accept(snapshot);
      }

      public final void applyDb(Slot<Float> target, double linearAngle) {
         Parameter2 scale = target.getParameter();
         // A linear 0.5 gives -6.02 dB; a linear 0 gives negative infinity, which the check below
         // replaces with the scale bottom.
         double decibels = Math.log10(linearAngle) * 20.0D;
         // silence and invalid levels fall back to the bottom of the scale
         target.set(scale.fromLinear(scale.normalize((float) (Double.isInfinite(decibels) || Double.isNaN(decibels) || decibels < -120.0D ? scale.denormalize(0.0F) : decibels))), this);
      }
   }

   public static final class PanTargetLink extends AbstractPanTarget {
      public final Slot<Float> gainLink;
      public final Slot<Float> angleLink;
      public final Slot<Float> levelLink;
      public final Slot<Float> widthLink;

      public PanTargetLink(ProcessorModule channel, Slot<Float> gain, Slot<Float> angle, Slot<Float> level, Slot<Float> width) {
         super(channel);
         this.gainLink = gain;
         this.angleLink = angle;
         this.levelLink = level;
         this.widthLink = width;
      }

      public final void applyPan(float gain, float position, boolean stereoLinked) {
         // Unlinked channels also get gain and level set to the same value taken from X; linked
         // ones keep them.
         if (!stereoLinked) {
            Slot<Float> gainLink = this.gainLink;
            float value = gainLink.getParameter().fromLinear(gain);
            gainLink.set(value, this);
            this.levelLink.set(value, this);
         }

         // Position 0.5 gives 0.785 rad with cos and sin both 0.707, so about -3 dB on angle and
         // on width. Position 0 puts 0 dB on angle and the scale bottom on width.
         double radians = position * 1.5707963267948966D;
         double cos = Math.cos(radians);
         double sin = Math.sin(radians);
         this.applyDb(this.angleLink, cos);
         this.applyDb(this.widthLink, sin);
      }
   }
}
