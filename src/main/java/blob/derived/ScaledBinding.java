/*
 * Derives a value from a float source and an integer index source. The source parameter turns the
 * float into display units, and ParamFactory.applyGain then adjusts it. The index picks a fraction
 * option whose numerator supplies a divisor and a ratio, and CoreUtils.calculateDelayMs combines
 * the two results. register and unregister add and remove the updater on the index slot as well as
 * doing the base class wiring, so they must be called in pairs.
 */
package blob.derived;

import blob.shared.BindingCallback;
import blob.channel.ParamFactory;
import blob.a3.CoreUtils;
import blob.param.curve.FractionLabel;
import blob.param4.Parameter2;
import blob.wing.ForwardingSource;
import blob.binding7.Slot;

public final class ScaledBinding extends ForwardingSource {
   public final BindingCallback updater = new BindingCallback(12, this);
   public final Slot<Integer> indexSource;

   public ScaledBinding(Slot<Float> source, Slot<Integer> indexSource) {
      super(source);
      this.indexSource = indexSource;
   }

   @Override
   public final Parameter2 getParameter() {
      // A new placeholder scale is built on every call, so no instance is shared between callers.
      return new ScaledBinding.IdentityScale(0.0F);
   }

   @Override
   public final void register() {
      super.register();
      this.indexSource.addListener(this.updater);
   }

   @Override
   public final void unregister() {
      super.unregister();
      this.indexSource.removeListener(this.updater);
   }

   @Override
   public final Object fromSource(Object value) {
      Float in = (Float) value;
      float scaled = ParamFactory.applyGain(this.source.getParameter().toDisplayUnit(in), 8);
      // The index slot's current value selects an option from the index slot's own parameter, and
      // the cast requires that option to be a FractionLabel.
      FractionLabel fraction = (FractionLabel)this.indexSource.getParameter().getOptionAt(this.indexSource.get().intValue());
      float divisor = ParamFactory.getDivisor(fraction.numerator);
      float ratio = ParamFactory.getRatio(fraction.numerator);
      return CoreUtils.calculateDelayMs(scaled, divisor * ratio);
   }

   public static final class IdentityScale extends Parameter2 {
      public IdentityScale(float value) {
         super(value);
      }

      @Override
      public final String getUnit() {
         return "";
      }

      @Override
      public final float normalize(float number) {
         return 0.0F;
      }

      @Override
      public final float denormalize(float number) {
         return 0.0F;
      }

      @Override
      public final float toDisplayUnit(float number) {
         return number;
      }

      @Override
      public final int getOptionIndex() {
         return 1;
      }

      @Override
      public final String formatNumber(float value) {
         return "";
      }

      @Override
      public final String formatValue(float value) {
         return "";
      }
   }
}
