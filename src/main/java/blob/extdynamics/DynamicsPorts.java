package blob.extdynamics;

import blob.channel.Channel;
import blob.dynamics15.ChannelFilter;
import blob.equalizer3.GainCalculator;
import blob.d5.Holder;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.mixer19.ParameterOption;

public final class DynamicsPorts extends ChannelFilter {
    public DynamicsPorts(int position, MixerBase mixer, GainCalculator cal) {
        super(position, mixer, cal);
    }

    /**
     * Each code equals its array index. For example, 4 input and 2 mix channels give
     * size 7 and codes 0 to 6.
     */
    @Override
    public final Holder<ParameterOption>[] getParameterDescriptors() {
        // this channel, then the channels of the input and mix buses
        MixerBase mixer = this.mixer;
        MixerModel model = mixer.model;
        // If a group yields more channels than its count, the array write throws.
        int size = 1 + model.inputBus.count + model.mixBus.count;
        Holder[] holders = new Holder[size];
        holders[0] = Holder.withCode(0, mixer.channels[index]);
        int i = 1;
        for (Object inputBus : mixer.getChannelsOf(mixer.model.inputBus))
            holders[i++] = Holder.withCode(i - 1, (Channel) inputBus);
        for (Object mixBus : mixer.getChannelsOf(mixer.model.mixBus))
            holders[i++] = Holder.withCode(i - 1, (Channel) mixBus);
        return holders;
    }
}
