package blob.values;

import blob.channel.Channel;
import blob.entries.ValueEntry;

public final class FixedValue extends ValueHolder {
    public final ValueEntry value2;

    /**
     * An unlinked channel leaves value2 null, so computeValue then returns null instead of an
     * entry.
     */
    public FixedValue(Channel channel) {
        super(null);
        if (channel.isLinked()) {
            this.value2 = new ValueEntry(channel.settingsState.gain, null);
        } else {
            this.value2 = null;
        }

    }

    @Override
    public final ValueEntry computeValue() {
        return this.value2;
    }

    @Override
    public final void onActivated() {
    }
}
