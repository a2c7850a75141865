/*
 * Clearing all solos sends a clear-solo OSC action carrying int 1 to the mixer scheduler's
 * "sndOsc" target twice. It then sets each channel's enabled signal to false locally, skipping
 * channels that have none.
 */
package blob.settings4;

import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.osc2.OscMessageBuilder;
import blob.zr.ChannelGroup;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

public final class ClearSoloAction extends ChannelGroup {
  public ClearSoloAction(MixerBase console) {
    super(console);
  }

  @Override
  public final void releaseAll() {
    ByteActionDto action = new ByteActionDto();
    action.data = OscMessageBuilder.encodeInt(1, "/-action/clearsolo");
    MixerBase mixer = this.source;
    mixer.scheduler.dispatch(action, "sndOsc");
    mixer.scheduler.dispatch(action, "sndOsc");
    for (ProcessorModule channel : mixer.channels) {
      if (channel.enabledSignal != null) {
        channel.enabledSignal.set(Boolean.FALSE, null);
      }
    }
  }
}
