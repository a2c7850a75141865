/*
 * Value holder whose filtering depends on the constructor used. Built from a sink, key, default
 * and converter, it drops transfers of FloatProperty values whose source parameter key is
 * "currentValue". Built from a plain value, it passes every transfer through.
 */
package blob.ipcontrol;

import blob.convert.Converter;
import blob.dispatch2.Sink;
import blob.param3.AbstractParameter;
import blob.property2.FloatProperty;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

public final class CurrentValueFilter extends ValueHolder {
  /**
   * 1 for the sink constructor and 0 for the value constructor; fixed at construction.
   */
  public final int mode;

  public CurrentValueFilter(Sink sink, String key, Object defaultValue, Converter converter) {
    super(sink, key, defaultValue, converter);
    this.mode = 1;
  }

  public CurrentValueFilter(Object value) {
    super(value);
    this.mode = 0;
  }

  @Override
  public void transfer(Object input, Object source, Slot module) {
    switch (mode) {
      case 1:
        // drop properties whose parameter key is "currentValue"
        if (input instanceof FloatProperty && ((AbstractParameter) ((FloatProperty)input).source).key.equals("currentValue")) return;
        super.transfer(input, source, module);
        break;
      default:
        super.transfer(input, source, module);
        break;
    }
  }
}
