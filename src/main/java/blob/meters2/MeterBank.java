package blob.meters2;

import blob.binding.EffectRack;
import blob.send.ChannelSend;
import blob.singleton.Singleton;

/**
 * The I/O meter points a session registers in its data store: 32 input meters and 16 output
 * meters, which the I/O meter page shows.
 */
@Singleton("meterBank")
public final class MeterBank {
    public final ChannelSend[] inputMeters = EffectRack.createParams(32);
    public final ChannelSend[] outputMeters = EffectRack.createParams(16);
}
