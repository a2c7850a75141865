/*
 * Holds the bound settings of the signal generator: on switch, level, mode, sine frequency and one
 * assign switch per bus channel side. It exposes them through ChannelInfo. GeneratorBuilder binds
 * each value to its preference path and makes the assign switches in a fixed order: mix, matrix,
 * then main bus, channel by channel, with L then R on stereo buses. getLabels walks the same buses
 * in the same order, so each label's code is the index of its assign switch in channelEnabled.
 */
package blob.setup;

import blob.bindings3.IndexedChoice;
import blob.d5.Holder;
import blob.dynamics2.DynamicsBase;
import blob.console9.AbstractMixerSession;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.send.ChannelSend;
import blob.paths3.PathBuilder;
import blob.binding7.Slot;
import blob.zr.ChannelInfo;

import java.util.ArrayList;

public final class GeneratorSettings implements ChannelInfo
{
    public IndexedChoice mode;
    public Slot<Float> level;
    public Slot<Float> frequency;
    public Slot<Boolean> enabled;
    /**
     * One entry per bus channel, two on a stereo bus. For example, a mono bus with 3 channels and
     * a stereo bus with 2 give 3 + 4 = 7 entries.
     */
    public Slot<Boolean>[] channelEnabled;
    public Bus[] bands;

    @Override
    public final Slot<Boolean> getMuteState()
    {
        return enabled;
    }

    @Override
    public final Slot<Integer> getPosition()
    {
        // The generator's mode choice is returned as the position slot.
        return mode;
    }

    @Override
    public final ChannelSend getBus()
    {
        return null;
    }

    @Override
    public final Slot<Boolean>[] getEnabledStates()
    {
        return channelEnabled;
    }

    @Override
    public final Holder<String>[] getLabels(MixerBase<?> mixerBase)
    {
        // A disabled channel uses its codes, two on a stereo bus, and gets no label. An enabled channel on a stereo bus
        // uses two codes, L then R. For a mono bus with channels on, off, on, the codes are 0 and
        // 2.
        int i = 0;
        final ArrayList<Holder<String>> labels = new ArrayList<Holder<String>>();
        // The counter runs across all buses without resetting, so codes keep counting up from one
        // bus to the next and stay in step with channelEnabled, as long as getChannelsOf(bus)
        // gives bus.count channels in order.
        for(Bus bus : bands)
        {
            for(ProcessorModule channel : mixerBase.getChannelsOf(bus))
            {
                if(!channel.enabled)
                {
                    i += bus.stereo ? 2 : 1;
                    continue;
                }
                if(bus.stereo)
                {
                    labels.add(Holder.withCode(i++, channel + " L"));
                    labels.add(Holder.withCode(i++, channel + " R"));
                }
                else
                {
                    labels.add(Holder.withCode(i++, channel.toString()));
                }
            }
        }
        return labels.toArray(new Holder[0]);
    }

    @Override
    public final Slot<Float> getLevel()
    {
        return level;
    }

    @Override
    public final ChannelFlags[] getSends()
    {
        // A single send is reported: its gain slot is the sine frequency and it has no mute slot.
        return new ChannelFlags[]
                {
                        new ChannelFlags()
                        {
                            @Override
                            public final Slot<Boolean> getMuteState()
                            {
                                return null;
                            }

                            @Override
                            public final Slot<Float> getGain()
                            {
                                return frequency;
                            }
                        },
                };
    }

    public static class GeneratorBuilder<T extends AbstractMixerSession<?>> extends DynamicsBase<GeneratorSettings, T>
    {
        public final PathBuilder parameters;

        public GeneratorBuilder(T mixerBase, PathBuilder parameters)
        {
            super(mixerBase);
            this.parameters = parameters;
        }

        public final GeneratorSettings build()
        {
            GeneratorSettings generatorSettings = new GeneratorSettings();
            generatorSettings.enabled = bindBoolean("Volatile/Oscillator/On", false);
            generatorSettings.level = bindFloat("Setup/Oscillator/Level", curves.getCurve("sglvl"));
            // The mode is stored as text with a default of "PINK", and IndexedChoice maps it to a
            // position in the three names, so "PINK" is 0, "SINE 1CH" is 1 and "BURST" is 2.
            Slot<String> t = bindString("Setup/Oscillator/Mode", "PINK");
            generatorSettings.mode = new IndexedChoice(t, new String[]
                    {
                            "PINK",
                            "SINE 1CH",
                            "BURST"
                    }, curves.getCurve("sgt"));
            generatorSettings.frequency = bindFloat("Setup/Oscillator/SineWave/Frequency", curves.outputCurve);
            // getBands is not final, so a subclass can change the buses; getLabels reads this same
            // field, which keeps labels and assigns on the same list.
            generatorSettings.bands = getBands();
            final ArrayList<Slot<Boolean>> assigns = new ArrayList<Slot<Boolean>>();
            for(Bus bus : generatorSettings.bands)
            {
                for(int i = 0; i < bus.count; i++)
                {
                    // Side 0 is always bound; stereo buses also bind side 1 right after it, so the
                    // L and R of a channel sit next to each other.
                    assigns.add(bindBoolean(parameters.oscillatorSendAssign(bus, i, 0), false));
                    if(bus.stereo)
                        assigns.add(bindBoolean(parameters.oscillatorSendAssign(bus, i, 1), false));
                }
            }
            generatorSettings.channelEnabled = assigns.toArray(new Slot[0]);
            return generatorSettings;
        }

        public Bus[] getBands()
        {
            // The order here sets the order of channelEnabled and of the label codes.
            return new Bus[]
                    {
                            module.model.mixBus,
                            module.model.matrixBus,
                            module.model.mainBus
                    };
        }
    }
}
