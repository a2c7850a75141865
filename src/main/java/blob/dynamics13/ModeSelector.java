/*
 * Selects a dynamics mode for a channel strip through ModeSetting, which forwards an integer
 * source. set and onValueChanged both pass through applyValue. It skips a mode that is unchanged.
 * It writes the source directly when no value is given or the mixer runs the default engine, and
 * otherwise has the PresetManager send a matching preset.
 */
package blob.dynamics13;

import blob.compressor6.CompressorModule;
import blob.dynamics2.FactoryChannel;
import blob.mixsession.MixerBase;
import blob.presets7.PresetEntry;
import blob.presets7.PresetManager;
import blob.binding7.Slot;
import blob.strips4.ChannelStrip;
import blob.wing.ForwardingSource;

import java.util.ArrayList;

public final class ModeSelector extends FactoryChannel<DynamicsModel, CompressorModule> {

    public ModeSelector(ChannelStrip strip) {
        super(strip);
    }

    public static class ModeSetting extends ForwardingSource {

        public final MixerBase<?> mixer;
        /**
         * Sent as a byte with the matching preset; not the same as the Object value parameter of
         * set and applyValue.
         */
        public final int value;
        public final int type;

        public ModeSetting(Slot<Integer> source, int type, MixerBase<?> mixer, int value) {
            super(source);
            this.mixer = mixer;
            this.value = value;
            this.type = type;
        }

        @Override
        public final void set(Object state, Object value) {
            applyValue((Integer) state, value);
        }

        @Override
        public final Object fromSource(Object state) {
            return (Integer) state;
        }

        @Override
        public final void onValueChanged(Object state, Object value) {
            applyValue((Integer) state, value);
        }

        // Sends the preset whose type and bank match the requested mode.
        public void applyMode(int mode) {
            PresetManager presetManager = mixer.dataStore.get(PresetManager.class);
            ArrayList items = presetManager.getItems();
            int size = items.size();
            int i = 0;
            while (i < size) {
                Object obj = items.get(i);
                i++;
                PresetEntry preset = (PresetEntry) obj;
                // Only the first preset whose type matches and whose bank equals mode is sent; if
                // none matches, nothing is sent and the source keeps its old value.
                if (preset.getType() == type && preset.getBank() == mode) {
                    // value here is the int field, not applyValue's parameter, narrowed to a byte,
                    // so 300 becomes 44.
                    presetManager.sendPreset(preset, (byte) value);
                    break;
                }
            }
        }

        public final void applyValue(int mode, Object value) {
            if (((Integer) source.get()).intValue() == mode) {
                return;
            }
            if (value == null) {
                source.set(mode, null);
                return;
            }
            if (mixer.isDefaultEngine()) {
                source.set(mode, value);
                return;
            }
            applyMode(mode);
        }
    }
}
