/*
 * Sends a null value only to the second property of the pair and any other value through the
 * pair's usual set. MixerSettings uses it for DISC_KEY.
 */
package blob.mixersettings;

import blob.binding4.PairedProperty;
import blob.binding7.Slot;

public final class MuteToggleBinding extends PairedProperty {

    @Override
    public final void set(Object parent, Object value) {
        Boolean bool = (Boolean) parent;
        if (value == null) {
            second.set(bool, null);
        } else {
            super.set(bool, value);
        }
    }

    public MuteToggleBinding(Slot first, Slot second) {
        super(first, second);
    }
}
