/*
 * Stores ten 16-bit slots as a fixed 20-byte record, where the second slot is written as zero and
 * skipped on read. write and read walk the same slot order, so each field round-trips to the slot
 * it came from.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;

public class SettingsRecord extends Record {
    public int baseLevel;
    public int peakLevel;
    /**
     * These defaults survive only until read overwrites every field.
     */
    public int defaultLevel = 43;
    public int lowLevel;
    public int highLevel;
    public int midLevel;
    public int holdTime = 24;
    public int offsetX = 0;
    public int offsetY = 0;

    @Override
    public void write(ByteStream bs) {
        bs.writeShort(baseLevel);
        bs.writeShort(0);
        bs.writeShort(peakLevel);
        bs.writeShort(defaultLevel);
        bs.writeShort(lowLevel);
        bs.writeShort(highLevel);
        bs.writeShort(midLevel);
        bs.writeShort(holdTime);
        // write emits offsetY before offsetX, which matches read, so changing the order on only
        // one side would exchange the two values on a round trip.
        bs.writeShort(offsetY);
        bs.writeShort(offsetX);
    }

    @Override
    public final int getSize() {
        return 20;
    }

    @Override
    public void read(BufferedMessage msg, ByteStream bs) {
        baseLevel = bs.readShort();
        bs.readShort();
        peakLevel = bs.readShort();
        defaultLevel = bs.readShort();
        lowLevel = bs.readShort();
        highLevel = bs.readShort();
        midLevel = bs.readShort();
        holdTime = bs.readShort();
        offsetY = bs.readShort(); //x and y SWAPPED
        offsetX = bs.readShort();
    }
}
