/*
 * Watches every input-bus channel present when the loop is built and calls
 * ReGainController.applyClippingProtection for channels running hot. Each execute call reads the
 * louder of a channel's input and send levels and folds it into a smoothed level. A reading above
 * -1 dB also counts a hit in the bucket for the current phase. Every half second the phase flips
 * and each channel is checked against two separate triggers.
 */
package blob.gainmix;

import blob.util2.Action;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.send.ChannelSend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ReGainLoop implements Action {
    public final ReGainController controller;
    public long lastSwitch;
    public int phase;
    /**
     * Holds one ChannelState per input-bus channel at construction time; channels added later are
     * not tracked.
     */
    public final ArrayList channels = new ArrayList();

    public final class ChannelState {
        /**
         * Two hit buckets indexed by phase, so the check covers both the current and the previous
         * half-second window.
         */
        public final int counts[] = new int[2];
        public float level = -20F;
        public final ProcessorModule module;

        public ChannelState(ProcessorModule module) {
            this.module = module;
        }
    }

    public ReGainLoop(MixerBase mixerbase, ReGainController regaincontroller) {
        lastSwitch = 0L;
        controller = regaincontroller;
        phase = 0;

        List processors;
        processors = mixerbase.getChannelsOf(mixerbase.model.inputBus);
        Iterator iterator = processors.iterator();
        while (iterator.hasNext()) {
            ProcessorModule proc = (ProcessorModule) iterator.next();
            ChannelState state = new ChannelState(proc);
            channels.add(state);
        }
    }

    @Override
    public final void execute() {
        long now = System.nanoTime();
        long delta = now - lastSwitch;
        Iterator iterator;

        ArrayList states = channels;
        iterator = states.iterator();
        while (iterator.hasNext()) {
            int i = phase;
            ChannelState state = (ChannelState) iterator.next();
            ProcessorModule module = state.module;

            ChannelSend inputBus = module.inputBus;
            ChannelSend sendBus = module.sendBus;
            float sendLevel;

            if (sendBus == null) {
                sendLevel = inputBus.level;
            } else {
                float busLevel = inputBus.level;
                float sendBusLevel = sendBus.level;
                sendLevel = Math.max(busLevel, sendBusLevel);
            }

            // Moving average with weight 0.1: from a smoothed level of -20 dB, a reading of 0 dB
            // gives -18 dB.
            state.level = (sendLevel * 0.1F) + (state.level * 0.9F);

            if (sendLevel > -1F) {
                int count = state.counts[i];
                state.counts[i] = count + 1;
            }
        }

        // 500,000 * 1000 ns is 0.5 s.
        long ns = 500000L * 1000L;
        if (delta >= ns) {
            lastSwitch = now;
            if (phase == 0) {
                phase = 1;
            } else {
                phase = 0;
            }

            iterator = states.iterator();
            while (iterator.hasNext()) {
                int i = phase;
                ChannelState s = (ChannelState) iterator.next();
                ProcessorModule mod = s.module;

                int count = 0;
                int i2;
                for (i2 = 0; i2 < s.counts.length; i2++) {
                    int[] counts = s.counts;
                    count += counts[i2];
                }

                int[] counts2 = s.counts;
                // After summing, the bucket of the new phase, which holds the older window's hits,
                // is cleared for reuse. Example: counts of 1 and 1 sum to 2, which triggers
                // protection and clears both buckets.
                counts2[i] = 0;
                if (count >= 2) {
                    controller.applyClippingProtection(mod);
                    Arrays.fill(counts2, 0);
                }
                // This trigger is independent of the hit count, so if both fire in one pass the
                // gain drops 4 dB in total. Resetting the level to -20 means several loud ticks
                // are needed before this trigger fires again.
                if (s.level >= -4F) {
                    controller.applyClippingProtection(mod);
                    s.level = -20F;
                }
            }

        }
    }
}
