/*
 * Backs a string with a settings entry under key, using the empty string as both initial value and
 * read default; only changes from another owner are written back.
 */
package blob.prefs2;

import blob.devson.DevsonObject;

public final class StringPreferenceBinding extends PreferenceBinding {
	public StringPreferenceBinding(DevsonObject settings, String key) {
		super("", key, settings);
		String value = settings.getString(key, "");
		notifyChanged(value, this, this);
	}

	@Override
	public final void set(Object value2, Object owner) {
		String value = (String) value2;
		notifyChanged(value, owner, this);
		if (owner != this) {
			settings.putString(key, value);
		}
	}
}
