/*
 * Backs an integer with a settings entry under key, and can carry a parameter descriptor that
 * getParameter returns.
 */
package blob.prefs2;

import blob.param4.Parameter2;
import blob.devson.DevsonObject;

public final class IntPreferenceBinding extends PreferenceBinding {

    public Parameter2 descriptor;

    public IntPreferenceBinding(String key, DevsonObject settings, int defaultValue) {
        // The holder starts at 0 and then takes the stored value, read with defaultValue, through
        // a notify owned by this, which set would not persist.
        super(0, key, settings);
        int value = settings.getInt(defaultValue, key);
        notifyChanged(Integer.valueOf(value), this, this);
    }

    @Override
    public final void set(Object value2, Object owner) {
        Integer value = (Integer) value2;
        notifyChanged(value, owner, this);
        if (owner != this) {
            settings.putInt(value.intValue(), key);
        }
    }

    @Override
    public final Parameter2 getParameter() {
        return descriptor;
    }

    /**
     * Loads with a default of 0 and then attaches the descriptor; until that line it is null.
     */
    public IntPreferenceBinding(String key, DevsonObject settings, Parameter2 label) {
        this(key, settings, 0);
        descriptor = label;
    }
}
