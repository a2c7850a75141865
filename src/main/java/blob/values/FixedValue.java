/*
 * Holds a preamp entry fixed at construction: one wrapping the channel's trim when the channel
 * reports linked, otherwise null. computeValue returns that same entry on each call.
 */
package blob.values;

import blob.module.ProcessorModule;
import blob.mixsession.PreampControl;

public final class FixedValue extends ValueHolder {
    public final PreampControl value2;

    public FixedValue(ProcessorModule channel) {
        super(null);
        if (channel.isLinked()) {
            this.value2 = new PreampControl(channel.settingsState.trim, null);
        } else {
            this.value2 = null;
        }

    }

    @Override
    public final PreampControl computeValue() {
        return this.value2;
    }

    @Override
    public final void onActivated() {
    }
}
