/*
 * Works out each channel's effective mute from the global hard-mute and DCA-mute switches. It
 * listens to both switches, to each mute group's mute parameter, to each DCA channel's on switch,
 * and, through MuteListener, to each channel's mute and DCA filters. Any change recomputes every
 * channel that has modulation. A channel is muted when hard mute is on and its mute slots match an
 * active group. Otherwise it is checked against routeLocks when DCA mute is on. The result is
 * written to the channel's mute property with this as source.
 */
package blob.settings4;

import blob.dispatch2.Sink;
import blob.dynamics2.MuteGroups;
import blob.mixer20.BaseChannel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.x322.AmixMixerSession;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.common2.CommonUtil;

public class SystemSettings extends ClockSettings implements Callback<Boolean> {
  public final AmixMixerSession mixer;
  public final Slot<Boolean>[] routeLocks;

  public SystemSettings(Sink mixAPI, AmixMixerSession mixer) {
    super(mixer, mixAPI);
    this.mixer = mixer;
    // Lock flag at /-stat/lock, default false; it is registered but not listened to.
    mixAPI.put(this.lockFlag = mixer.dataSource.booleanPref("/-stat/lock", false));
    (hardMute = mixer.dataSource.booleanPref("/-prefs/hardmute", true)).addListener(this);
    mixAPI.put(hardMute);
    (dcaMute = mixer.dataSource.booleanPref("/-prefs/dcamute", true)).addListener(this);
    mixAPI.put(dcaMute);
    // One listener instance is shared by every channel's mute and DCA filters.
    MuteListener listener = new MuteListener();
    for (MuteGroupBase group : mixer.muteGroups) {
      (group.muteParam).addListener(this);
    }
    BaseChannel channels = mixer.model.dcaBus;
    int offset = channels.offset;
    int end = offset + channels.count;
    Slot<Boolean>[] locks;
    this.routeLocks = locks = new Slot[channels.count];
    int i = 0;
    Slot<Boolean> mask;
    // routeLocks[i] is the on switch of DCA channel offset + i, in block order.
    while (offset < end) {
      (mask = mixer.channels[offset].main.on).addListener(this);
      locks[i++] = mask;
      offset++;
    }
    // Channels without modulation are skipped here and in onValueChanged.
    for (ProcessorModule channel : mixer.channels) {
      MuteGroups mutes = channel.modulation;
      if (mutes == null) continue;
      (mutes.muteFilter).addListener(listener);
      (mutes.dcaFilter).addListener(listener);
    }
  }

  @Override
  public final void onValueChanged(Boolean value, Object source) {
    boolean muted;
    MixerBase<?> mixer = this.mixer;
    for (ProcessorModule channel : mixer.channels) {
      if (channel.modulation == null) continue;
      muted = hardMute.get().booleanValue();
      if (muted) muted = CommonUtil.anyBothTrue(channel.modulation.muteSlots, mixer.muteGroups);
      // The DCA check runs only if hard mute did not already mute the channel and DCA mute is on.
      if (!muted && dcaMute.get().booleanValue()) muted = CommonUtil.anyFirstOnly(channel.modulation.dcaSlots, routeLocks);
      (channel.modulation.muteProperty).transfer(Boolean.valueOf(muted), this, channel.modulation.muteProperty);
    }
  }

  public final class MuteListener implements Callback {
    @Override
    public final void onValueChanged(Object value, Object source) {
      // Adapts the untyped filter callbacks; the nulls passed are never read.
      SystemSettings.this.onValueChanged(null, null);
    }
  }
}
