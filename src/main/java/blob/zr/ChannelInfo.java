/*
 * Read-only view of one channel: its bus, its labels for a given mixer, slots for position, level,
 * mute and enabled states, and mute and gain slots for each send.
 */
package blob.zr;

import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.send.ChannelSend;
import blob.binding7.Slot;

public interface ChannelInfo {
  ChannelSend getBus();

  Holder<String>[] getLabels(MixerBase<?> mixer);

  Slot<Integer> getPosition();

  Slot<Float> getLevel();

  Slot<Boolean> getMuteState();

  Slot<Boolean>[] getEnabledStates();

  ChannelFlags[] getSends();

  interface ChannelFlags {
    Slot<Boolean> getMuteState();

    Slot<Float> getGain();
  }
}
