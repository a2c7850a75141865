package blob.options;

import blob.listeners.IntListener;
import blob.presets14.MixerPresetsPanel;
import blob.presets14.PresetSelectAction;
import blob.presets7.PresetEntry;

/**
 * Handles a choice from an options popup; kind tells which popup built it. Kind 6 is the
 * MixerPresetsPanel's Save/Delete choice for a quick preset.
 */
public final class OptionAction implements IntListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public OptionAction(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Choice 0 (Save) stores the mixer's current channel into the preset, choice 1 (Delete)
     * removes the preset.
     */
    @Override
    public final void onIntChanged(int which) {
        MixerPresetsPanel panel = (MixerPresetsPanel) this.target;
        PresetEntry entry = (PresetEntry) this.argument;
        if (which == 0) {
            new PresetSelectAction(panel, entry, panel.mixer.channelState.index).onIntChanged(which);
        } else if (which == 1) {
            panel.presetManager.deletePreset(entry);
        }
    }
}
