/*
 * Property factory whose binding methods create state, integer or float bindings over this
 * property. Each method records in directMode whether the latest binding was a state or integer
 * one, and reset uses that flag to choose its path. RangeScaledItem is a text-labelled curve that
 * remaps its linear range so that it starts at startVal.
 */
package blob.controls3;

import blob.binding4.OnOffStates;
import blob.binding4.PropertyFactory;
import blob.convert.Converter;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.dispatch2.Sink;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;

public final class SliderParam extends PropertyFactory {
  // set by the state and integer bindings; values then go straight to filter
  public boolean directMode;

  public SliderParam(Sink sink, String key, Object defaultValue, Converter converter) {
    super(sink, key, defaultValue, converter);
  }

  @Override
  public final Slot wrapState(OnOffStates parent, int id) {
    directMode = true;
    return new ThresholdBinding(this, parent, 0, id);
  }

  @Override
  public final FloatValueBinding bindInfo(Parameter2 info) {
    directMode = false;
    return new FloatValueBinding(this, info);
  }

  @Override
  public final FloatValueBinding createRangedParam(final String mode, float minValue, float maxValue, float increment, boolean decimal, String unit, final int num, float scale, int index) {
    directMode = false;
    ScaledParameter curve;
    // decimal picks FormattedLabel, otherwise TextLabel; both get the same range, unit and scale
    // arguments.
    if (decimal) curve = new FormattedLabel(minValue, maxValue, increment, unit, num, mode, scale);
    else curve = new TextLabel(minValue, maxValue, increment, unit, num, mode, scale);
    curve.selectedIndex = index;
    return new FloatValueBinding(this, curve);
  }

  @Override
  public final Slot<Integer> bindInteger(Parameter2 spec) {
    directMode = true;
    return new IntValueBinding(this, spec);
  }

  public final FloatValueBinding createScaledItem(float minValue, float maxValue, float increment, float curveIndex, float startVal, int decimal, String mode, String unit) {
    directMode = false;
    RangeScaledItem curve = new RangeScaledItem(minValue, maxValue, increment, curveIndex, startVal, decimal, mode, unit);
    return new FloatValueBinding(this, curve);
  }

  @Override
  public final void reset(Object source) {
    // Only the latest binding call decides this branch, because each one overwrites directMode.
    // Direct mode transfers the source with a null source argument.
    if (directMode) transfer(source, null, this);
    else super.reset(source);
  }

  // maps the range [startVal, 1] onto [0, 1]
  public static final class RangeScaledItem extends TextLabel {
    /**
     * minValue holds startVal, not the constructor's minValue, which goes to the superclass; span4
     * is the width left up to 1.
     */
    public final float minValue, span4;

    public RangeScaledItem(float minValue, float maxValue, float increment, float curveIndex, float startVal, int decimal, String mode, String unit) {
      super(minValue, maxValue, increment, unit, decimal, mode, curveIndex);
      this.minValue = startVal;
      this.span4 = 1f - startVal;
    }

    @Override
    public final float toLinear(float value) {
      // Example: startVal 0.2 gives span4 0.8, so a value of 0.6 maps to 0.5.
      return (value - minValue) / span4;
    }

    @Override
    public final float fromLinear(float input) {
      // This inverts toLinear: 0.5 with span 0.8 and start 0.2 gives back 0.6.
      return input * span4 + minValue;
    }
  }
}
