/*
 * Backs a boolean value with a settings entry under the given key, which the constructor reads
 * using the default.
 */
package blob.prefs2;

import blob.devson.DevsonObject;

public final class BooleanPreferenceBinding extends PreferenceBinding<Boolean> {

    public BooleanPreferenceBinding(
            String key,
            DevsonObject settings,
            boolean defaultValue) {

        super(Boolean.valueOf(defaultValue), key, settings);
        boolean value = settings.getBoolean(key, defaultValue);
        set(Boolean.valueOf(value), this);
    }

    @Override
    public final void set(Boolean value, Object owner) {
        notifyChanged(value, owner, this);
        // Settings are written only when another owner changes the value; the constructor passes
        // this, so loading never writes back.
        if (owner != this) {
            settings.putBoolean(key, value.booleanValue());
        }
    }
}
