/*
 * Mode setting in which mode 0 sends the first preset of type -1 from the session's PresetManager,
 * tagged with this setting's value cast to a byte. All other modes use the inherited applyMode.
 */
package blob.eqsetup;

import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.presets7.PresetEntry;
import blob.presets7.PresetManager;
import blob.dynamics13.ModeSelector;

import java.util.ArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class SettingsBinding extends ModeSelector.ModeSetting {
    public SettingsBinding(Slot target, int index, MixerBase mixer, int extra) {
        super(target, index, mixer, extra);
    }

    @Override
    public final void applyMode(int mode) {
        if (mode == 0) {
            PresetManager manager = mixer.dataStore.get(PresetManager.class);
            ArrayList list = manager.getItems();
            int size = list.size();
            int index = 0;
            while (index < size) {
                Object item = list.get(index);
                index++;
                PresetEntry preset = (PresetEntry) item;
                // Only the first match is sent. If no preset matches, mode 0 does nothing and does
                // not fall back to the inherited applyMode.
                if (preset.getType() == -1) {
                    manager.sendPreset(preset, (byte) this.value);
                    return;
                }
            }
            return;
        }
        super.applyMode(mode);
    }
}
