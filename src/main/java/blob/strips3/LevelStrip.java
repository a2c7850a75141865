/*
 * Compressor strip whose band count is the layout id fixed at construction and whose bass slot is
 * gain2, which stays null until a layout assigns it.
 */
package blob.strips3;

import blob.dynamics2.Compressor;
import blob.send.ChannelSend;
import blob.binding7.Slot;

public final class LevelStrip
    extends Compressor {
    public LevelStrip(ChannelSend host, int id) {
        super(host);
        channel = id;
    }

    public final int channel;

    public Slot<Float> gain2;

    @Override
    public final Slot<Float> getBass() {
        return gain2;
    }

    @Override
    public final int getBandCount() {
        return channel;
    }
}
