package blob.layer;

import blob.binding7.Slot;
import blob.dynamics2.ParamKeys;
import blob.model.ContainerNode;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;

import java.io.IOException;

/**
 * Shared helpers: log lines, joining of key paths and names, the slot bindings that bands and
 * tools hand to their data model, and the float preference built from a parameter's default.
 */
public class Log2 {

    public static void log(String message) {
        System.out.println(message);
    }

    public static void warn(String message) {
        System.err.println("Warning: " + message);
    }

    public static void error(String message) {
        System.err.println("Error: " + message);
    }

    public static void fail(String message) {
        error(message);
    }

    public static void reportError(String message) {
        error(message);
    }

    public static void throwIoError(String message) throws IOException {
        throw new IOException(message);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static String joinPath(String first, String second) {
        return first + second;
    }

    public static String combinePath(String first, String second) {
        return first + second;
    }

    public static String append(String first, String second) {
        return first + second;
    }

    public static String withSuffix(String first, String second) {
        return first + second;
    }

    public static String prefixed(String first, String second) {
        return first + second;
    }

    public static String format(String first, String second) {
        return first + second;
    }

    /**
     * A float preference whose fallback is the parameter's default value.
     */
    public static Slot<Float> defaultFloatPref(PrefFactory factory, String key, Parameter2 param) {
        return factory.scopedFloatPref(key, param.getDefaultValue(), param);
    }

    public static Slot<Float> createFloatPref(PrefFactory factory, String key, Parameter2 param) {
        return defaultFloatPref(factory, key, param);
    }

    // A band's slots are listed in its data model under the keys of ParamKeys.

    public static void bindEnabled(ContainerNode band, Slot slot) {
        band.bindTyped(ParamKeys.ON, slot);
    }

    public static void onSetEnabled(ContainerNode band, Slot slot) {
        bindEnabled(band, slot);
    }

    public static void setEnabled(ContainerNode band, Slot slot) {
        bindEnabled(band, slot);
    }

    public static void applyEnabled(ContainerNode band, Slot slot) {
        bindEnabled(band, slot);
    }

    public static void attach(ContainerNode band, Slot slot) {
        bindEnabled(band, slot);
    }

    public static void bindType(ContainerNode band, Slot slot) {
        band.bindTyped(ParamKeys.TYPE, slot);
    }

    public static void onSetType(ContainerNode band, Slot slot) {
        bindType(band, slot);
    }

    public static void setType(ContainerNode band, Slot slot) {
        bindType(band, slot);
    }

    public static void applyType(ContainerNode band, Slot slot) {
        bindType(band, slot);
    }

    public static void detach(ContainerNode band, Slot slot) {
        bindType(band, slot);
    }

    public static void bindGain(ContainerNode band, Slot slot) {
        band.bindTyped(ParamKeys.GAIN, slot);
    }

    public static void onSetGain(ContainerNode band, Slot slot) {
        bindGain(band, slot);
    }

    public static void bindFreq(ContainerNode band, Slot slot) {
        band.bindTyped(ParamKeys.FREQ, slot);
    }

    public static void onSetFreq(ContainerNode band, Slot slot) {
        bindFreq(band, slot);
    }

    public static void bindQ(ContainerNode band, Slot slot) {
        band.bindTyped(ParamKeys.Q, slot);
    }

    public static void onSetQ(ContainerNode band, Slot slot) {
        bindQ(band, slot);
    }
}
