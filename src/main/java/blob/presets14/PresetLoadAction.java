package blob.presets14;

import blob.listeners.IntListener;
import blob.presets7.PresetEntry;

// The preset load confirmation: target is the presets panel and argument the chosen entry.
public final class PresetLoadAction implements IntListener {
   public final Object target;
   public final Object argument;
   public final int index;

   public PresetLoadAction(int index, Object target, Object argument) {
      this.target = target;
      this.argument = argument;
      this.index = index;
   }

   /**
    * Valid only when built by the load confirmation: target must be a MixerPresetsPanel and
    * argument a PresetEntry, or the casts throw. The argument "which" is ignored.
    */
   @Override
   public void onIntChanged(int which) {
      MixerPresetsPanel panel = (MixerPresetsPanel)this.target;
      PresetEntry entry = (PresetEntry)this.argument;
      // The cast keeps only the low 8 bits of index, so 300 is sent as 44.
      panel.presetManager.sendPreset(entry, (byte)this.index);
      panel.dismiss();
   }
}
