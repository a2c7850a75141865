/*
 * A preamp value whose listener pushes each Boolean it receives into the gain toggle of the entry
 * that get returns, so it can be subscribed to a Boolean source to drive that toggle.
 */
package blob.values;

import blob.mixsession.PreampControl;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.control2.Toggle;

public abstract class ToggleValue extends ValueHolder {
    public final ToggleListener listener = new ToggleListener();
    public Slot<Boolean> enabled;

    public ToggleValue() {
        super(null);
    }

    public final void applyFlag(PreampControl entry, boolean flag) {
        Slot gain = entry.gain;
        // Only a gain holding a Toggle is touched; any other gain value is left alone.
        if (gain.get() instanceof Toggle) {
            Toggle toggle = (Toggle) gain.get();
            boolean changed;
            if (flag != toggle.isEnabled()) {
                changed = true;
            } else {
                changed = false;
            }

            toggle.setEnabled(flag);
            // setEnabled runs every time, but the gain slot is notified, with this holder as
            // source, only when the flag actually changed.
            if (changed) {
                gain.update(toggle, this);
            }

        }
    }

    public final class ToggleListener implements Callback {
        @Override
        public final void onValueChanged(Object newValue, Object source) {
            Boolean value = (Boolean) newValue;
            ToggleValue.this.applyFlag(ToggleValue.this.get(), value);
        }
    }
}
