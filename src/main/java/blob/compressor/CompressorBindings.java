/*
 * Supplies a FactoryChannel over a channel strip and, in BusBinding, a forwarding slot that can
 * turn a value write into a preset send. Both set and update go through setBusValue. setBusValue
 * looks up the owner's PresetManager in its dataStore on every write, so presets stored later are
 * seen without rebuilding the binding.
 */
package blob.compressor;

import blob.dynamics2.FactoryChannel;
import blob.mixsession.MixerBase;
import blob.presets7.PresetEntry;
import blob.presets7.PresetManager;
import blob.binding7.Slot;
import blob.strips4.ChannelStrip;
import blob.wing.ForwardingSource;

import java.util.ArrayList;

public final class CompressorBindings
        extends FactoryChannel<CompressorControls,CompressorPlugin> {
    public CompressorBindings(ChannelStrip strip) {
        super(strip);
    }

    public static final class BusBinding
            extends ForwardingSource {
        public final MixerBase<?> owner;
        /**
         * Taken from the constructor's modeChoice argument. It is narrowed to a byte when a preset
         * is sent, so values above 127 wrap; for example, 130 becomes -126.
         */
        public final int busIndex;

        public BusBinding(int modeChoice, MixerBase owner, Slot delegate) {
            super(delegate);
            this.owner = owner;
            busIndex = modeChoice;
        }

        @Override
        public final Object fromSource(Object box) {
            // Casts the incoming box to Integer, so any other type fails with ClassCastException.
            return (Integer) box;
        }

        @Override
        public final void set(Object key, Object value) {
            // The key becomes the index that setBusValue compares with each preset's bank, and it
            // must be an Integer.
            int idx = (Integer) key;
            Object bank = value;
            setBusValue(idx, bank);
        }

        @Override
        public final void update(Object key, Object value) {
            int idx = (Integer) key;
            Object bank = value;
            setBusValue(idx, bank);
        }

        public final void setBusValue(int idx, Object bank) {
            // Clearing with null skips the preset lookup and writes null straight through.
            if (bank == null) {
                source.set(idx, null);
                return;
            }
            PresetManager pm = owner.dataStore.get(PresetManager.class);
            // With no PresetManager, or with no stored presets, the value is written directly.
            if (pm == null || pm.getPresets().isEmpty()) {
                source.set(idx, bank);
            } else {
                // a stored preset of type 7 for this bank is sent instead of writing the value
                ArrayList presets = pm.getPresets();
                // Only the first matching type-7 preset is sent. If none matches this bank,
                // the value is written to the source.
                for (Object item : presets) {
                    PresetEntry entry = (PresetEntry) item;
                    int type = entry.getType();
                    if (type == 7) {
                        int n = entry.getBank();
                        if (n == idx) {
                            pm.sendPreset(entry, (byte) busIndex);
                            return;
                        }
                    }
                }
                source.set(idx, bank);
            }
        }
    }
}
