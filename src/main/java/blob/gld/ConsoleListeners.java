/*
 * Combines packet and control callbacks in one listener type. It also holds two meter sample
 * sources that turn 16-bit values read from a byte stream into floats.
 */
package blob.gld;

import blob.control.ControlSink;
import blob.packet.PacketListener;
import blob.modulation.SampleSource;
import blob.pincode.ByteStream;

public interface ConsoleListeners extends PacketListener, ControlSink {


    public static final class MeterLevelListener implements SampleSource {

        public final ByteStream source;

        public MeterLevelListener(MeterLevelSource level) {
            // Holds the same ByteStream object as the given source, not a copy.
            this.source = level.level;
        }

        @Override
        public final float next() {
            // Scales by 256, so a raw value of 512 reads as 2.0.
            return source.readShort() / 256.f;
        }
    }

    public static final class MeterLevelSource implements SampleSource {
        public final ByteStream level = new ByteStream(0);

        @Override
        public final float next() {
            return TileRenderer.fixedToFloat(level.readShort());
        }
    }
}
