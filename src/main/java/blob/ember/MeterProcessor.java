/*
 * Turns 16-bit little-endian level readings into decibel values for a mixer's RTA display.
 * updateFlag decides, for each index 0 to 2, whether the current reading belongs to the channel
 * chosen by sourceKey. refreshChannel then fills the RTA value array from LevelSource and notifies
 * listeners only where that flag is set. applyFilter hands a modulator and the same source to the
 * MessageWriter.
 */
package blob.ember;

import blob.bytes.ReadWriteBuffer;
import blob.bytes.LittleEndianBuffer;
import blob.mixsession.MixerBase;
import blob.bandeditor.ListenableModel;
import blob.f0.MessageWriter;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.modulation.Modulator;
import blob.modulation.Modulator.SourceCTarget;
import blob.modulation.Modulator.SourceETarget;
import blob.modulation.Modulator.SourceFTarget;
import blob.modulation.Modulator.PrimarySlot;
import blob.modulation.Modulator.SourceBTarget;
import blob.modulation.Modulator.SecondarySlot;
import blob.modulation.SampleSource;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

public final class MeterProcessor extends ListenableModel {

    @Override
    public final void setGroups(int groupId, int... values) {}

    @Override
    public final void setSelection(int parameterId, int... values) {}

    public final void applyFilter(Bus type, Modulator meter) {
        meterWriter.applyValues(type, meter, sampleSource);
    }

    public final boolean refreshChannel(int majorVersion) {
        // majorVersion must be 0 to 2. A flag can only be set when sourceKey exists, which
        // requires config.rta.
        if (channelFlags[majorVersion]) {
            ValueHolder levels = config.rta.valuesState;
            float[] buffer = (float[]) levels.value;
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = sampleSource.next();
            }
            levels.notifyChanged(this);
            return true;
        }
        return false;
    }

    public final void updateFlag(int majorVersion) {
        int raw = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(levelBuffer);
        // Bits 8 to 11 give the type and must match sourceKey's; bits 12 to 15 are ignored, and
        // the low byte is the channel. With key 0x203 (target 3), raw 0x203, 0x206 and 0x205 set
        // the flag, while 0x204 leaves it unchanged.
        if (sourceKey != null && (raw & 0xF00) == (sourceKey.get() & 0xF00)) {
            int channel = raw & 0xFF;
            int target = sourceKey.get() & 0xFF;
            if (channel == target) {
                channelFlags[majorVersion] = true;
            } else {
                int type = raw & 0xF00;
                // Types 0x100 and 0x200 also accept channel 2t or 2t-1; any other type clears the
                // flag, e.g. key 0x303 with raw 0x304.
                if (type != 512 && type != 256) {
                    channelFlags[majorVersion] = false;
                } else if (channel == target * 2 || channel + 1 == target * 2) {
                    channelFlags[majorVersion] = true;
                }
            }
        }
    }

    public MeterProcessor(MixerBase<?> config) {
        thresholdFilter.stereo = true;
        smoothingFilter.stereo = true;
        this.config = config;
        this.port = config.model;
        this.meterWriter = new MessageWriter(config);

        var s = config.rta;
        // Without an RTA, sourceKey stays null, so updateFlag never sets a flag.
        if (s != null) { this.sourceKey = s.indexSource; }
    }

    public final MixerBase<?> config;

    /**
     * One flag per majorVersion index; all start false.
     */
    public final boolean[] channelFlags = new boolean[3];

    public final LittleEndianBuffer levelBuffer = new LittleEndianBuffer(0);

    /**
     * Reads the same buffer that updateFlag checks.
     */
    public final LevelSource sampleSource = new LevelSource(levelBuffer);

    public final SecondarySlot threshold    = new SecondarySlot();
    public final PrimarySlot  smoothing     = new PrimarySlot();
    public Slot<Integer> sourceKey;
    public final AllowAllPeakFilter thresholdFilter = new AllowAllPeakFilter();
    public final AllowAllRmsFilter smoothingFilter  = new AllowAllRmsFilter();
    public final SourceFTarget holdConsumer       = new SourceFTarget();
    public final SourceETarget decayConsumer     = new SourceETarget();
    public final SourceCTarget attackConsumer   = new SourceCTarget();
    public final SourceBTarget releaseConsumer = new SourceBTarget();

    public final MessageWriter meterWriter;

    public final MixerModel port;

    public static final class LevelSource implements SampleSource {

        @Override
        public final float next() {
            int raw = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(levelBuffer);
            // Zero maps to a floor of -128 instead of negative infinity. Otherwise 32767 gives 0
            // dB, 16384 about -6.02 dB and 65535 about +6.02 dB.
            return raw == 0 ? -128f : (float) (20.0 * Math.log10(raw / 32767.0));
        }

        public final LittleEndianBuffer levelBuffer;

        public LevelSource(LittleEndianBuffer buffer) {
            this.levelBuffer = buffer;
        }
    }
}
