/*
 * Binding factory over a sink, with a converter that reinterprets an Integer's raw bits as an IEEE
 * 754 float.
 */
package blob.controls3;

import blob.convert.Converter;
import blob.dispatch2.Sink;
import blob.mixer9.BindingFactory;

public final class FloatCodecs extends BindingFactory {
  public FloatCodecs(Sink sink) {
    super(sink);
  }

  public static final class IntBitsConverter implements Converter {
    @Override
    public final Object convert(Object input) {
      return Float.intBitsToFloat((Integer) input);
    }
  }
}
