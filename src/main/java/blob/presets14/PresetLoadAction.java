package blob.presets14;

import blob.provider3.Provider;
import blob.listeners.IntListener;
import blob.metrics.EncodedPayload;
import blob.presets7.PresetEntry;
import blob.scheduling.Scheduler;

// Shared by the preset load confirmation and the scheduler's offline retry; target and argument depend on the use.
public final class PresetLoadAction implements IntListener, Provider.Factory {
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

   @Override
   public Object create() {
      Scheduler scheduler = (Scheduler)this.target;
      EncodedPayload payload = (EncodedPayload)this.argument;
      // The index is the attempt count, so index 2 reschedules as attempt 3. Always returns null.
      scheduler.handler.scheduleJob(payload, this.index + 1);
      return null;
   }
}
