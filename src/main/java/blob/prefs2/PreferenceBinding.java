/*
 * Base for value holders tied to one settings entry; the subclasses here load from settings under
 * key and write back only changes from other owners.
 */
package blob.prefs2;

import blob.devson.DevsonObject;
import blob.pref.ValueHolder;

public abstract class PreferenceBinding<T> extends ValueHolder<T> {

    public final DevsonObject settings;
    public final String key;

    public PreferenceBinding(T currentValue, String key, DevsonObject settings) {
        super(currentValue);
        this.settings = settings;
        this.key = key;
    }
}
