/*
 * Backs a float with a settings entry under key. The constructor publishes the stored value, read
 * with the default, as its own change, so nothing is written back; set from any other owner also
 * stores it.
 */
package blob.prefs2;

import blob.devson.DevsonObject;

public final class FloatPreferenceBinding extends PreferenceBinding {
	public FloatPreferenceBinding(String key, DevsonObject settings, float defaultValue) {
		super(defaultValue, key, settings);
		notifyChanged(settings.getFloat(defaultValue, key), this, this);
	}

	@Override
	public final void set(Object value3, Object owner) {
		Float value = (Float) value3;
		notifyChanged(value, owner, this);
		if (owner != this) {
			settings.putFloat(value.floatValue(), key);
		}
	}
}
