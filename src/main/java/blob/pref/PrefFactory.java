package blob.pref;

import blob.validate.Validator;
import blob.param4.Parameter2;
import blob.param.curve.HasLabel;
import blob.binding7.Slot;
import blob.convert.Converter;

/**
 * Creates keyed slots. Most methods also take a fallback, given either as a plain value or as a
 * Parameter2.
 */
public interface PrefFactory {
    Converter<Object, Float> floatConverter();

    Slot<Boolean> booleanPref(String key, boolean fallback);

    Slot<Integer> intPref(String key, int fallback, HasLabel source);

    Slot resourcePref(int id, String resource);

    Slot<Integer> scopedIntPref(String key, int fallback, Parameter2 scope);

    Slot<Float> scopedFloatPref(String key, float fallback, Parameter2 scope);

    Slot<Float> defaultFloatPref(String key, Parameter2 fallback);

    Slot<String> stringPref(String key, String fallback, Validator... validators);
}
