package blob.strips3;

import blob.strips4.ChannelStrip;
import blob.equalizer3.GainCalculator;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer19.ParameterOption;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.SidechainRouter;

import java.util.ArrayList;
import java.util.List;

/** Source and filter option names, and the source options of a router. */
public final class ChannelOptions
        extends FactoryChannel<SidechainRouter, ChannelStrip<?>> {

    /** Input source names. */
    public static final String[] inputNames = {
        "SELF POST EQ", "OTHER PRE EQ", "MIX OUT",
        "EXTERNAL INPUT 1", "EXTERNAL INPUT 2", "EXTERNAL INPUT 3", "EXTERNAL INPUT 4"
    };
    /** Filter type names. */
    public static final String[] filterNames = {
        "NONE", "HPF", "BPF", "LPF"
    };

    /**
     * The null passed up means no mixer is set.
     */
    protected ChannelOptions() { super(null); }

    /**
     * Source options: self, a page of up to 24 primary channels, the secondary
     * channels and four external inputs.
     */
    public static final class OptionSet extends SidechainRouter {
        public final MixerBase<?> mixer;
        public final int         index;

        public OptionSet(int index, MixerBase mixer, GainCalculator curve) {
            super(curve);
            this.mixer = mixer;
            this.index = index;
        }

        @Override
        public Holder<ParameterOption>[] getParameterDescriptors() {
            List<Holder<ParameterOption>> options = new ArrayList<>();

            // Self — always there.
            options.add(Holder.withCode(0, new ParameterOption.OptionBase("Self")));

            // Page of 24 primary channels selected by {@code index}; none when negative.
            if (index >= 0) {
                // Index 2 gives pos 48, so primary channels 48–71 appear as codes 1–24. A pos
                // beyond the list size makes subList throw; a pos equal to it gives an empty page.
                int pos = index * 24;
                List<ProcessorModule> peer =
                    mixer.getChannelsOf(mixer.model.inputBus);
                List<ProcessorModule> slice =
                    peer.subList(pos, Math.min(peer.size(), pos + 24));
                for (int i = 0; i < slice.size(); i++) {
                    // Codes restart at 1 on every page, so a code names a channel only together
                    // with index.
                    options.add(Holder.withCode(1 + i,
                        (ParameterOption) slice.get(i)));
                }
            }

            // Secondary channels, codes from 200.
            List<ProcessorModule> mixes = mixer.getChannelsOf(mixer.model.mixBus);
            for (int i = 0; i < mixes.size(); i++) {
                // Secondary codes stay apart from the external inputs only while there are fewer
                // than 100 secondary channels.
                options.add(Holder.withCode(200 + i,
                    (ParameterOption) mixes.get(i)));
            }

            // External inputs, codes from 300.
            for (int i = 0; i < 4; i++) {
                options.add(Holder.withCode(300 + i,
                    new ParameterOption.OptionBase("Ext In " + (i + 1))));
            }

            // The array is a raw Holder[], so the generic return is unchecked.
            return options.toArray(new Holder[0]);
        }
    }
}
