/*
 * Settings record stored as ten shorts in a fixed order, with the second and ninth slots unused:
 * write puts zero there and read discards them. write and read walk the same sequence, so a field
 * moved in one must move in the other.
 */
package blob.packets;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.SettingsRecord;

public final class SettingsPacket extends SettingsRecord {
    @Override
    public final void write(ByteStream output) {
        output.writeShort(baseLevel);

        output.writeShort(0);

        output.writeShort(defaultLevel);

        output.writeShort(peakLevel);

        output.writeShort(highLevel);

        output.writeShort(lowLevel);

        output.writeShort(holdTime);

        output.writeShort(midLevel);

        output.writeShort(0);

        output.writeShort(offsetX);
    }

    @Override
    public final void read(BufferedMessage message, ByteStream input) {
        baseLevel = input.readShort();
        input.readShort();
        defaultLevel = input.readShort();
        peakLevel = input.readShort();
        highLevel = input.readShort();
        lowLevel = input.readShort();
        holdTime = input.readShort();
        midLevel = input.readShort();
        input.readShort();
        offsetX = input.readShort();
    }
}
