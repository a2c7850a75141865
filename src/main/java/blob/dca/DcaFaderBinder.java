/*
 * Keeps a SendChain in step with which channels are assigned to one slot index. The constructor
 * registers a ToggleListener on that slot of every channel whose MuteGroups has enough slots. When
 * a slot turns on, its listener appends the channel's primary send once. When the slot turns off,
 * the listener removes that send again. Both paths replace the chain's list rather than editing
 * it.
 */
package blob.dca;

import blob.dynamics2.MuteGroups;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.send.ChannelSend;
import blob.sends.SendChain;
import blob.binding7.Callback;

import java.util.ArrayList;

public final class DcaFaderBinder {

    public final SendChain target;

    public DcaFaderBinder(SendChain chain, MixerBase<?> model, int channelIndex) {
        this.target = chain;
        for(int x = 0; x < model.channels.length; ++x) {
            final ProcessorModule host = model.channels[x];
            final MuteGroups modulation = host.modulation;

            // Channels with no MuteGroups, or with fewer than channelIndex+1 slots, are skipped. A
            // channel with 4 slots is skipped for index 4.
            if (modulation == null) {
                continue;
            }

            if (channelIndex >= modulation.dcaSlots.length) {
                continue;
            }

            modulation.dcaSlots[channelIndex].addListener(new ToggleListener(host));
        }
    }

    public final class ToggleListener implements Callback {
        /**
         * Holds the send this listener added, or null while the channel is not in the chain.
         * Checking it prevents a second append.
         */
        public ChannelSend binding;
        public final ProcessorModule fader;

        public ToggleListener(ProcessorModule fader) {
            this.fader = fader;
        }

        @Override
        public final void onValueChanged(Object value, Object sender) {
            // A null or non-Boolean value fails at this cast.
            final boolean isActive = (Boolean) value;
            SendChain chain = target;
            ChannelSend binding = this.binding;
            if(isActive) {
                if(binding == null) {
                    ProcessorModule fader = this.fader;
                    final var model = fader.owner;

                    ChannelSend send = model.createPrimaryView(fader);
                    this.binding = send;

                    final var previousSends = chain.sends;
                    final var newSends = new ArrayList<ChannelSend>(previousSends.size() + 1);
                    newSends.addAll(previousSends);
                    newSends.add(send);
                    chain.sends = newSends;
                }
            } else if(binding != null) {
                final var previousSends = chain.sends;
                int newSize = previousSends.size() - 1;

                // When the chain held one send or none, it is replaced by an empty list without
                // checking which send it held.
                if (newSize <= 0) {
                    final var newSends = new ArrayList<ChannelSend>(0);
                    chain.sends = newSends;
                } else {
                    final var newSends = new ArrayList<ChannelSend>(newSize);

                    for(int x = 0, max = previousSends.size(); x < max; ++x) {
                        ChannelSend send = previousSends.get(x);
                        // Removal compares by identity, so every occurrence of this binding is
                        // dropped.
                        if(binding != send) {
                            newSends.add(send);
                        }
                    }

                    chain.sends = newSends;
                }

                this.binding = null;
            }
        }
    }
}
