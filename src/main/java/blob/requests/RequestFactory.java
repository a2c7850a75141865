/*
 * Serves several unrelated roles from one untyped store. Each method casts the store to the type
 * it needs: a MediaStatusMonitor for the status slots, a Registry for preferences, a HashMap of
 * counts for acquire and release, a PublicKey for verifySignature and a String prefix for
 * buildKey. A factory is therefore usable only through the methods that match the object it was
 * built with. Any other call fails with ClassCastException. Every preference method wraps a value
 * holder in a ParameterHolderImpl.
 */
package blob.requests;

import blob.binding7.Slot;
import blob.codecs.Codecs;
import blob.licensesources.ConsoleSource;
import blob.convert.Converter;
import blob.convert.ConverterRegistry;
import blob.dsp.control.MediaStatusMonitor;
import blob.dsp.control.MediaStatusSource;
import blob.parameter.ParameterHolderImpl;
import blob.layer.Log2;
import blob.licensing.LicenseEntry;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.pref.NumericValue;
import blob.pref.PrefFactory;
import blob.pref.ScopedNumericValue;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.dispatch2.Registry;
import blob.validate.Validator;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.HashMap;

public final class RequestFactory implements MediaStatusSource, PrefFactory {

    public final Object store;

    /**
     * The default store is a HashMap, which suits the acquire and release counters.
     */
    public RequestFactory() {
        store = new HashMap();
    }

    public RequestFactory(Object tag) {
        this.store = tag;
    }

    @Override
    public Slot getStatusText() {
        // Both status methods read slots from the same MediaStatusMonitor store.
        return ((MediaStatusMonitor) store).sdCardText;
    }

    @Override
    public Slot getStatus() {
        return ((MediaStatusMonitor) store).sdCardStatus;
    }

    @Override
    public Converter floatConverter() {
        return ConverterRegistry.objectConverter;
    }

    @Override
    public Slot booleanPref(String key, boolean defaultValue)
    {
        // The boolean is stored through booleanConverter but exposed through integerCodec.
        ValueHolder<Boolean> value = new ValueHolder((Registry) store, key, defaultValue, ConverterRegistry.booleanConverter);
        return new ParameterHolderImpl(value, Codecs.integerCodec);

    }

    @Override
    public Slot intPref(String key, int defaultValue, HasLabel label) {

        // This builds a ScopedNumericValue that takes a label, while scopedIntPref builds a plain
        // NumericValue that takes a Parameter2.
        ValueHolder<Integer> value = new ScopedNumericValue(
                (Registry) store, key, defaultValue, ConverterRegistry.intConverter, label
        );

        return new ParameterHolderImpl(value, Codecs.integerCodec);
    }

    @Override
    public Slot resourcePref(int resId, String key)
    {
        Parameter2 param = null;
        // The resource id becomes the default value, and a null Parameter2 is passed on.
        return this.scopedIntPref(key, resId, param);
    }

    @Override
    public Slot scopedIntPref(String key, int defaultValue, Parameter2 param) {

        ValueHolder<Integer> value = new NumericValue(
                (Registry) store, key, defaultValue, ConverterRegistry.intConverter, param
        );

        return new ParameterHolderImpl(value, Codecs.integerCodec);
    }

    @Override
    public Slot scopedFloatPref(String key, float defaultValue, Parameter2 param) {

        // The default is boxed and converted with objectConverter, the same converter
        // floatConverter returns.
        ValueHolder<Float> value = new NumericValue(
                (Registry) store, key, Float.valueOf(defaultValue), ConverterRegistry.objectConverter, param
        );

        return new ParameterHolderImpl(value, Codecs.integerCodec);
    }

    @Override
    public Slot defaultFloatPref(String key, Parameter2 param) {
        // Delegates to Log2 and hands over this factory together with the key and parameter.
        return Log2.createFloatPref(this, key, param);
    }

    @Override
    public Slot stringPref(String key, String defaultValue, Validator[] validators)
    {
        Validator[] v = validators;
        ValueHolder<String> value = new StringValue(
                (Registry) store, key, defaultValue, ConverterRegistry.stringConverter, v
        );

        // The validators are passed through unchanged, and the value is exposed through mapCodec.
        return new ParameterHolderImpl(value, Codecs.mapCodec);
    }

    /**
     * Counts acquisitions per id under this object's lock and returns true only for the first one.
     * For example, acquire(3) twice returns true, then false, and leaves a count of 2.
     */
    public boolean acquire(int id) {

        synchronized (this) {

            Integer count = ((HashMap<Integer, Integer>) store).get(id);

            if (count == null) {
                ((HashMap<Integer, Integer>) store).put(id, 1);
                return true;
            }
            else {
                ((HashMap<Integer, Integer>) store).put(id, count + 1);
                return false;
            }
        }
    }

    /**
     * Decrements the count and returns true only when it reaches zero and the entry is removed.
     * With a count of 2, release returns false and then true. An id that was never acquired
     * returns false and changes nothing.
     */
    public boolean release(int id) {

        synchronized (this) {

            Integer count = ((HashMap<Integer, Integer>) store).get(id);

            if (count != null) {

                count -= 1;

                if (count == 0) {
                    ((HashMap<Integer, Integer>) store).remove(id);
                    return true;
                }
                else {
                    ((HashMap<Integer, Integer>) store).put(id, count);
                    return false;
                }
            }
        }

        return false;
    }

    public boolean verifySignature(byte[] plainText, byte[] signature)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {

        // Verifies an RSA signature over the SHA-256 digest against the stored public key. A
        // mismatch returns false, while a key that cannot verify throws InvalidKeyException.
        Signature publicSignature = Signature.getInstance("SHA256withRSA");
        publicSignature.initVerify((PublicKey) store);
        publicSignature.update(plainText);

        return publicSignature.verify(signature);
    }

    public LicenseEntry buildKey(ConsoleSource mixer, int mode) {
        String prefix = (String) store;

        // Mode 1 keys on the prefix plus the mixer's group id; every other mode keys on the prefix
        // plus the mixer's name.
        if (mode == 1) {
            return new LicenseEntry(new StringBuilder(prefix)
                .append(mixer.getGroupId()).toString(), mode, mixer);
        }

        return new LicenseEntry(new StringBuilder(prefix)
            .append(mixer.getName()).toString(), mode, mixer);
    }
}
