package blob.metering;

import blob.effects16.EffectModelAdapter;

public abstract class KeyBase {
    public final int channelId;

    public KeyBase(int avantisChannel) {
        channelId = avantisChannel;
    }

    // Key of the given metric for this channel
    public final String toKey(int metricId) {
        // channelId is appended last, after the prefix built from metricId.
        return EffectModelAdapter.builder(metricId, "68/", "/").append(channelId).toString();
    }
}
