package blob.channels;

import blob.binding7.Slot;

/**
 * A console channel as a wireless ChannelLink sees it: its values, of which the first is the one
 * the link listens to. A value without an observable slot gives null.
 */
public final class ChannelStrip {
    public final Value[] values;

    public ChannelStrip(Value... values) {
        this.values = values;
    }

    /**
     * One value of the strip.
     */
    public interface Value {
        Slot<Integer> observable();
    }
}
