/*
 * Shows an integer slot as text formatted by SerialHelper.formatDuration, adding a leading minus
 * sign when negative is set.
 */
package blob.binding4;

import blob.format.SerialHelper;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class FormattedIntProperty extends ForwardingSource {
    public boolean negative = false;

    public FormattedIntProperty(Slot source) {
        super(source);
    }

    @Override
    public final Object get() {
        int v = (Integer) source.get();
        // The sign comes only from the flag, so "-" is placed in front of whatever formatDuration
        // returns.
        return this.negative ? "-".concat(SerialHelper.formatDuration(v)) : SerialHelper.formatDuration(v);
    }

    @Override
    public final void set(Object str, Object src) {
        String text = (String) str;
    }
}
