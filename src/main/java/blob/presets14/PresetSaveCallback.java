/*
 * Receives the name entered in the save dialog and passes it to the manager's renamePreset,
 * together with the channel narrowed to a byte and the stored type; every name is accepted.
 */
package blob.presets14;

import blob.slider.listener.NameFilter;

public final class PresetSaveCallback implements NameFilter {
   public final MixerPresetsPanel panel;
   public final int channel;
   public final byte type;

   public PresetSaveCallback(MixerPresetsPanel panel, int channel, byte type) {
      this.panel = panel;
      this.channel = channel;
      this.type = type;
   }

   @Override
   public final boolean accepts(String name) {
      MixerPresetsPanel panel = this.panel;
      panel.presetManager.renamePreset((byte)this.channel, this.type, name);
      return true;
   }
}
