/*
 * Decodes a fixed block of mix strips in the constructor: seven faders, the master, four buses,
 * two sends, 16 skipped bytes, then four returns. The order is exact, so reordering any of these
 * reads misaligns every later strip. Each Strip holds a gain, a pan and mute and solo flags, and
 * ChannelParser.applyState copies one into a send control.
 */
package blob.parser3;

import blob.buffer.ByteStream;

public final class MixerLayout {

    public final Strip[] faders = new Strip[7];
    public final Strip master;
    public final Strip[] buses = new Strip[4];
    public final Strip[] sends = new Strip[2];
    public final Strip[] returns = new Strip[4];

    public MixerLayout(ByteStream stream) {
        for (int i = 0; i < this.faders.length; i++) {
            this.faders[i] = new Strip(stream);
        }
        this.master = new Strip(stream);
        for (int i2 = 0; i2 < this.buses.length; i2++) {
            this.buses[i2] = new Strip(stream);
        }
        for (int i3 = 0; i3 < this.sends.length; i3++) {
            this.sends[i3] = new Strip(stream);
        }
        stream.skipRead(16);
        for (int i4 = 0; i4 < this.returns.length; i4++) {
            this.returns[i4] = new Strip(stream);
        }
    }

    public static final class Strip {

        public final float gain;
        public final float pan;
        public final boolean muted;
        public final boolean solo;

        public Strip(ByteStream stream) {
            // Each strip reads two shorts and four bytes, and the last two bytes are discarded.
            this.gain = stream.readShort();
            this.pan = (float) stream.readShort();
            this.muted = stream.readByte() != 0;
            this.solo = stream.readByte() != 0;
            stream.readByte();
            stream.readByte();
        }
    }
}
