/*
 * Groups the state for sending to one MixerClient: a 2000-byte packet buffer, a reusable Header,
 * and two counters that start at zero.
 */
package blob.showfile;

import blob.dl32s.MixerClient;

public final class SendState {
    public final PacketWriter buffer = new PacketWriter(2000);
    public final Header header = new Header();
    public final MixerClient sink;
    public int count = 0;
    public int sequence = 0;

    public SendState(MixerClient sink) {
        this.sink = sink;
    }
}
