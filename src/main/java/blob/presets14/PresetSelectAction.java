/*
 * Moves a preset entry to a fixed position in the manager's list when triggered. The entry and the
 * position are captured at construction, and the integer passed to onIntChanged is ignored.
 */
package blob.presets14;

import blob.listeners.IntListener;
import blob.presets7.PresetEntry;
import blob.presets7.PresetManager;

public final class PresetSelectAction implements IntListener {
   public final MixerPresetsPanel panel;
   public final PresetEntry entry;
   public final int position;

   public PresetSelectAction(MixerPresetsPanel panel, PresetEntry entry, int position) {
      this.panel = panel;
      this.entry = entry;
      this.position = position;
   }

   @Override
   public final void onIntChanged(int which) {
      MixerPresetsPanel panel = this.panel;
      PresetEntry entry = this.entry;
      int position = this.position;
      PresetManager manager = panel.presetManager;
      manager.movePreset(entry, position);
   }
}
