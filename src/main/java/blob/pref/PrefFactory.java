/*
 * Builds preference slots. Eight abstract methods create the boolean, int, resource, scoped int,
 * scoped float, default float and string slots, plus a float converter. Every default method
 * passes its arguments unchanged to one of them. An implementation only needs the abstract
 * methods; the defaults add no checks or state.
 */
package blob.pref;

import blob.validate.Validator;
import blob.param4.Parameter2;
import blob.param.curve.HasLabel;
import blob.binding7.Slot;
import blob.convert.Converter;

public interface PrefFactory {
    Converter<Object, Float> floatConverter();

    Slot<Boolean> booleanPref(String key, boolean fallback);

    Slot<Integer> intPref(String key, int fallback, HasLabel source);

    /**
     * Takes an int id and a string and returns a raw Slot, so callers get no value type checking.
     */
    Slot resourcePref(int id, String resource);

    Slot<Integer> scopedIntPref(String key, int fallback, Parameter2 scope);

    Slot<Float> scopedFloatPref(String key, float fallback, Parameter2 scope);

    /**
     * Here the fallback is a Parameter2 rather than a number.
     */
    Slot<Float> defaultFloatPref(String key, Parameter2 fallback);

    Slot<String> stringPref(String key, String fallback, Validator... validators);

    // Callers ask for these slots under other names; each hands on to the method above that makes it.

    default Slot<Boolean> boolParam(String key, boolean fallback) {
        return booleanPref(key, fallback);
    }

    default Slot<Boolean> booleanSlot(String key, boolean fallback) {
        return booleanPref(key, fallback);
    }

    default Slot<Boolean> boolSlot(String key, boolean fallback) {
        return booleanPref(key, fallback);
    }

    default Slot<Boolean> booleanValue(String key, boolean fallback) {
        return booleanPref(key, fallback);
    }

    default Slot<Boolean> createBoolean(String key, boolean fallback) {
        return booleanPref(key, fallback);
    }

    default Slot<Boolean> createBooleanSlot(String key, boolean fallback) {
        return booleanPref(key, fallback);
    }

    /**
     * bind only makes a boolean slot; it binds nothing itself.
     */
    default Slot<Boolean> bind(String key, boolean fallback) {
        return booleanPref(key, fallback);
    }

    default Slot<Integer> choiceParam(String key, int fallback, HasLabel source) {
        return intPref(key, fallback, source);
    }

    default Slot<Integer> createInt(String key, int fallback, HasLabel source) {
        return intPref(key, fallback, source);
    }

    default Slot<Integer> intSlot(String key, int fallback, HasLabel source) {
        return intPref(key, fallback, source);
    }

    /**
     * This overload and the eight below take the int first and pass it as resourcePref's id, with
     * the string named key as its resource. intSlot is overloaded by argument order and type, so
     * (String, int, HasLabel) reaches intPref instead.
     */
    default Slot intSlot(int fallback, String key) {
        return resourcePref(fallback, key);
    }

    default Slot intParam(int fallback, String key) {
        return resourcePref(fallback, key);
    }

    default Slot intValue(int fallback, String key) {
        return resourcePref(fallback, key);
    }

    default Slot createSlot(int fallback, String key) {
        return resourcePref(fallback, key);
    }

    default Slot createParam(int fallback, String key) {
        return resourcePref(fallback, key);
    }

    default Slot getSlot(int fallback, String key) {
        return resourcePref(fallback, key);
    }

    default Slot getOrCreate(int fallback, String key) {
        return resourcePref(fallback, key);
    }

    /**
     * This only makes a resource slot; it has no tie to DefaultingValue.resolve.
     */
    default Slot resolve(int fallback, String key) {
        return resourcePref(fallback, key);
    }

    default Slot indexProperty(int fallback, String key) {
        return resourcePref(fallback, key);
    }

    /**
     * Despite the name, it yields a scoped int slot.
     */
    default Slot<Integer> modeSlot(String key, int fallback, Parameter2 scope) {
        return scopedIntPref(key, fallback, scope);
    }

    default Slot<Float> floatSlot(String key, float fallback, Parameter2 scope) {
        return scopedFloatPref(key, fallback, scope);
    }

    default Slot<Float> floatPref(String key, float fallback, Parameter2 scope) {
        return scopedFloatPref(key, fallback, scope);
    }

    default Slot<Float> createFloat(String key, float fallback, Parameter2 scope) {
        return scopedFloatPref(key, fallback, scope);
    }

    /**
     * Overloaded with the three-argument floatPref: a Parameter2 as second argument selects
     * defaultFloatPref, while a float selects scopedFloatPref.
     */
    default Slot<Float> floatPref(String key, Parameter2 fallback) {
        return defaultFloatPref(key, fallback);
    }

    default Slot<Float> indexPref(String key, Parameter2 fallback) {
        return defaultFloatPref(key, fallback);
    }

    default Slot<Float> curvePref(String key, Parameter2 fallback) {
        return defaultFloatPref(key, fallback);
    }

    /**
     * The validators array passes through as is, including when it is empty.
     */
    default Slot<String> stringSlot(String key, String fallback, Validator... validators) {
        return stringPref(key, fallback, validators);
    }

    default Slot<String> stringParam(String key, String fallback, Validator... validators) {
        return stringPref(key, fallback, validators);
    }

    default Slot<String> stringValue(String key, String fallback, Validator... validators) {
        return stringPref(key, fallback, validators);
    }

    default Slot<String> createText(String key, String fallback, Validator... validators) {
        return stringPref(key, fallback, validators);
    }
}
