/*
 * Routes a side chain from a list of choices built out of the mixer. Option 0 is None, and option
 * j+1 is the j-th module that getChannelsOf reports for the input bus. getFilterType picks between
 * two filter types depending on whether a band's frequency is about zero.
 */
package blob.compressor3;

import blob.dynamics2.SidechainRouter;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.format.SerialHelper;
import blob.d5.Holder;
import blob.mixer19.ParameterOption;
import blob.mixer20.BaseChannel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

import java.util.List;

/**
 * Side-chain router whose options are "None" followed by the channels of the mixer.
 */
public final class PresetTypeList extends SidechainRouter {
    public final MixerBase<?> sourceChain;

    public PresetTypeList(MixerBase<?> sourceChain, GainCalculator gainCalculator) {
        super(gainCalculator);
        this.sourceChain = sourceChain;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Holder<ParameterOption>[] getParameterDescriptors() {
        final MixerBase<?> mixer = sourceChain;
        final BaseChannel channel = mixer.model.inputBus;
        // Sized as the input bus count plus one, for the None entry at index 0.
        final Holder<ParameterOption>[] dest = new Holder[channel.count + 1];
        final List<ProcessorModule> channels = mixer.getChannelsOf(channel);
        dest[0] = Holder.withCode(0, new ParameterOption.OptionBase("None"));
        // entry j + 1 holds channel j
        for (int j = 0; j < channels.size(); ) {
            // j is advanced inside the get call, after j + 1 has already been used as both the
            // array index and the code. Entry and code therefore stay paired: for j = 0, dest[1]
            // gets code 1 and channel 0.
            dest[j + 1] = Holder.withCode(j + 1, (ParameterOption) channels.get(j++));
        }

        return dest;
    }

    @Override
    public final int getFilterType(int index, Band removeThis_bandIndex) {
        // A band frequency approximately equal to 0 gives type 16; any other frequency gives 15.
        // index is not used.
        return SerialHelper.approxEquals(removeThis_bandIndex.getFreq().get(), 0.0F) ? 16 : 15;
    }
}
