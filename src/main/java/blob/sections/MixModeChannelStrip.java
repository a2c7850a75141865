/*
 * A channel strip that remembers the pan and stereo slots it is given, so it can swap or detach
 * them when its mix mode toggle changes. On each toggle change it chooses the pan source, drops or
 * restores the stereo binding, and recomputes enabled2 on its own sends and on every other
 * channel's sends that point at it. It then schedules a mixer task. ChannelStripFactory sets
 * mixModeToggle and mixModeFader and registers the strip as the toggle's listener.
 */
package blob.sections;

import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendFader;
import blob.mixer15.SendTrack;

/**
 * Channel strip whose pan source, stereo binding and sends follow the mix mode toggle.
 */
public final class MixModeChannelStrip extends ChannelStrip implements Callback<Boolean> {

    public final ProcessorModule channel;
    public final MixerBase<?> context;
    /**
     * The pan slot last passed to setPan, restored as the pan source whenever mix mode is off.
     */
    public Slot<Float> faderLevel;
    /**
     * The stereo slot last passed to setStereo, reattached when mix mode turns off.
     */
    public Slot<Boolean> enabledToggle;

    public Slot<Boolean> mixModeToggle;
    /**
     * Pan source used while the toggle reads true; set only when the factory enables trim.
     */
    public Slot<Float> mixModeFader;

    public MixModeChannelStrip(ProcessorModule channel, MixerBase<?> context) {
        this.context = context;
        this.channel = channel;
    }

    @Override
    public final void setPan(Slot<Float> level) {
        faderLevel = level;
        super.setPan(level);
    }

    @Override
    public final void setStereo(Slot<Boolean> stereo) {
        enabledToggle = stereo;
        super.setStereo(stereo);
    }

    @Override
    public final void onValueChanged(Boolean enabled, Object source) {
        final ProcessorModule own = channel;
        // This channel's index, matched against send.index of every channel's sends in the second
        // loop.
        final int index = own.channelState.index;

        // Reads mixModeToggle.get() itself rather than the enabled argument.
        updateFaderSource();

        if (enabled) {
            // In mix mode the stereo binding is detached; enabledToggle keeps the slot so it can
            // be restored.
            super.setStereo(null);
        } else {
            super.setStereo(enabledToggle);
        }

        // Sends of this channel: never to itself, in mix mode only to kind 7 targets
        final MixerBase<?> mixer = context;
        for (SendTrack send : own.main.sends) {
            SendFader sendCopy = (SendFader) send;
            // A send's index doubles as its target's position in mixer.channels. The casts require
            // every send to be a SendFader and every strip to be a MixModeChannelStrip.
            ProcessorModule target = mixer.channels[sendCopy.index];
            if (target == own) {
                sendCopy.enabled2 = false;
            } else if (enabled) {
                sendCopy.enabled2 = target.channelState.target.kind == 7;
            } else {
                // Outside mix mode, a send to another channel is enabled exactly when that channel
                // has no toggle or its toggle reads true.
                MixModeChannelStrip otherStrip = (MixModeChannelStrip) target.main;
                if (otherStrip.mixModeToggle == null ||
                        otherStrip.mixModeToggle.get()) {
                    sendCopy.enabled2 = true;
                } else {
                    sendCopy.enabled2 = otherStrip.mixModeToggle.get();
                }
            }
        }

        // Sends of all channels that point to this channel
        for (ProcessorModule track : mixer.channels) {
            ChannelStrip strip = track.main;
            MixModeChannelStrip mmStrip = (MixModeChannelStrip) strip;

            // For channels without a toggle, sends to this channel have their stored bindings
            // reattached when mix mode turns on and detached when it turns off.
            if (mmStrip.mixModeToggle == null) {
                for (SendTrack send : strip.sends) {
                    if (send.index == index) {
                        ((ChannelSendControl) send).setBindingsEnabled(enabled);
                    }
                }
            } else {
                // For example, if this channel enters mix mode and the other channel's toggle is
                // false, the send is enabled; if it is true, or this channel leaves mix mode, the
                // send is disabled.
                boolean shouldEnable = enabled && !mmStrip.mixModeToggle.get();

                for (SendTrack send : track.main.sends) {
                    if (send.index == index) {
                        SendFader msSend = (SendFader) send;
                        msSend.enabled2 = shouldEnable;
                    }
                }
            }
        }

        // Runs after all enabled2 flags and bindings have been updated.
        mixer.scheduleTask();
    }

    /**
     * Updates the level source for this channel's pan control.
     */
    public final void updateFaderSource() {
        // An inactive channel gets no pan source whatever the toggle says. On an active channel
        // mixModeToggle must already be set, because its value is read here.
        boolean inhibit = !channel.channelState.active;

        if (inhibit) {
            super.setPan(null);
        } else if (mixModeToggle.get()) {
            super.setPan(mixModeFader);
        } else {
            super.setPan(faderLevel);
        }
    }
}
