/*
 * Reads a preset frame from the inherited reader into the console model's effect rack and level
 * sources. readObjects does nothing without an effect rack. Otherwise it seeks to each effect
 * module's block, reads it through readDeviceInfo, and then reads the rack's bound value from a
 * fixed offset. readAll skips fixed-size gaps between the automix, side info and finish steps, so
 * its reads depend on the exact frame layout.
 */
package blob.modelvariant;

import blob.routing13.LevelSource;
import blob.console3.PresetReader;
import blob.buffer.ByteStream;
import blob.bytes.ReadWriteBuffer;
import blob.rack.RackBase;
import blob.util2.StringUtils;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.mixers2.MixerConsole;
import blob.param2.EffectFactory;

public final class FrameReader extends PresetReader {

    public FrameReader(ByteStream stream, MixerConsole module) {
        super(stream, module);
    }

    @Override
    public final void readObjects() {
        if (model.effects != null) {

            ByteStream in = reader;
            int pos = in.readPos;

            EffectRack rack = model.effects;
            EffectModule[] multiband = rack.modules;

            // Each module block starts 0xAC bytes after the previous one
            for (int i = 0; i < multiband.length; i++) {
                // Seeking per module keeps a short or long read in one block from shifting the
                // next block.
                in.readPos = pos + i * 0xAC;
                readDeviceInfo((RackBase<?>) multiband[i]);
            }

            // The bound value sits 2752 past the starting position, whatever the number of
            // modules.
            pos += 2752;

            in.readPos = pos;
            rack.bound.set((float) in.readShort(), null);
        }
    }

    @Override
    public final void readDeviceInfo(RackBase<?> rack) {
        ByteStream in = reader;

        in.readByte();
        in.readByte();
        // Masking gives the plug-in index as 0 to 255.
        int plugin = in.readByte() & 0xFF;
        rack.modSource.set(plugin, null);
        // The name is a fixed 0x13-byte field, cut at its first NUL.
        rack.name = StringUtils.cutAtNul(new String(in.readBytes(0x13)));
        for (int i = 0; i < rack.params2.length; i++) {
            EffectFactory r = rack.params2[i];
            r.transfer((float) in.readShort(), null, r);
        }
    }

    @Override
    public final void readFilterPair(LevelSource fx) {
        ByteStream in = reader;
        // Only the low byte of each short is kept; the first goes to balance and the second to
        // level.
        int sad  = (0xFF & in.readShort());
        int sa   = (0xFF & in.readShort());
        in.skipRead(0x0E);
        fx.level.set(sa, null);
        fx.balance.set(sad, null);
    }

    @Override
    public final void readAll() {
        ReadWriteBuffer in = reader;
        in.skipRead(0x4);

        readAutomix();

        in.skipRead(0x0261);

        readSideInfo();

        in.skipRead(0x10);

        finish();
    }
}
