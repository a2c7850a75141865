/*
 * Builds the oscillator settings from the session's data source and puts each one into the sink:
 * an on status, a level, a frequency select flag, two frequencies, an oscillator type and a
 * destination index. The channel interface then exposes them. The on flag serves as mute state,
 * the type as position, and the level as level. Each of 26 enabled states is true when the
 * destination matches its index, and the 26 labels name those destinations. The two sends are
 * muted by opposite views of the frequency select flag.
 */
package blob.settings4;

import blob.binding4.IntEqualityBinding;
import blob.binding4.NotBinding;
import blob.dispatch2.Sink;
import blob.fxpanel.ObjectFactory;
import blob.mixsession.MixerBase;
import blob.d5.Holder;
import blob.send.ChannelSend;
import blob.x322.BaseMixerSession;
import blob.binding7.Slot;
import blob.zr.ChannelInfo;

/**
 Oscillator settings
 */
public final class OscControls implements ChannelInfo {
    public final Slot<Boolean> oscOn,
            freqSelect;
    public final Slot<Integer> oscType,
            oscDest;
    public final Slot<Float> oscLevel,
            freq1,
            freq2;
    public final ChannelSend bus = new ChannelSend();


    public OscControls(BaseMixerSession zindan, Sink in) {
        oscOn = zindan.dataSource.boolParam("/-stat/osc/on", false);
        in.put(oscOn);

        oscLevel = zindan.dataSource.floatPref("/config/osc/level", 0f, zindan.routing.decayCurve);
        in.put(oscLevel);

        freqSelect = zindan.dataSource.boolParam("/config/osc/fsel", false);
        in.put(freqSelect);

        freq1 = zindan.dataSource.floatPref("/config/osc/f1", 0f, zindan.routing.outputCurve);
        in.put(freq1);

        freq2 = zindan.dataSource.floatPref("/config/osc/f2", 0f, zindan.routing.outputCurve);
        in.put(freq2);

        oscType = zindan.dataSource.choiceParam("/config/osc/type", 0, new ObjectFactory(29));
        in.put(oscType);

        // Here the default 0 comes before the path, which is the reverse of the argument order
        // used by boolParam and floatPref.
        oscDest = zindan.dataSource.intParam(0, "/config/osc/dest");
        in.put(oscDest);
    }


    @Override
    public final Slot<Boolean> getMuteState() { return oscOn; }

    @Override
    public final Slot<Integer> getPosition() {
        return oscType;
    }

    @Override
    public final ChannelSend getBus() { return bus; }

    @Override @SuppressWarnings("unchecked")
    public final Slot<Boolean>[] getEnabledStates() {
        // There are 26 entries, one for each destination code 0 to 25. This is the same length as
        // the array that getLabels builds.
        final Slot[] ebs = new Slot[26];
        for (int i = 0; i < ebs.length; i++) {
            // Each entry compares oscDest with its own index i, so the enabled flags follow the
            // single destination value.
            ebs[i] = new IntEqualityBinding(i, oscDest);
        }
        return ebs;
    }

    @Override @SuppressWarnings("unchecked")
    public final Holder<String>[] getLabels(MixerBase<?> mixer) {
        int next = 0;
        final Holder[] labels = new Holder[26];
        // the array index is taken before the code (next - 1) is computed
        {
            // Channels 48 to 63 become codes 0 to 15. For example, j = 50 is stored in slot 2 with
            // code 2.
            for (int j = 48; j < 48 + 16; j++) {
                labels[next++] = Holder.withCode((next - 1), mixer.channels[j].toString());
            }
        }

        // Channel 70 gives three entries with the suffixes L, R and LR, as codes 16, 17 and 18.
        final String channel70 = mixer.channels[70].toString();
        labels[next++] = Holder.withCode((next - 1), channel70 + " L");
        labels[next++] = Holder.withCode((next - 1), channel70 + " R");
        labels[next++] = Holder.withCode((next - 1), channel70 + " LR");
        // Channel 71 takes code 19.
        labels[next++] = Holder.withCode((next - 1), mixer.channels[71].toString());
        // Channels 64 to 69 fill codes 20 to 25, which ends exactly at the 26th slot. One more
        // entry anywhere would run past the array. The mixer also needs at least 72 channels.
        for (int j = 64; j < 64 + 6; j++) {
            labels[next++] = Holder.withCode((next - 1), mixer.channels[j].toString());
        }

        return labels;
    }

    @Override @SuppressWarnings("unchecked")
    public final ChannelFlags[] getSends() {
        // The first send carries freq1 and is muted by the negation of freqSelect. The second
        // carries freq2 and is muted by freqSelect itself. Each call builds new objects.
        return new ChannelFlags[]{ new ChannelFlags() {
            @Override
            public final Slot<Boolean> getMuteState() { return new NotBinding(freqSelect); }
            @Override
            public final Slot<Float> getGain() { return freq1; }
        }, new ChannelFlags() {
            @Override
            public final Slot<Boolean> getMuteState() { return freqSelect; }
            @Override
            public final Slot<Float> getGain() { return freq2; }
        } };
    }

    @Override
    public final Slot<Float> getLevel() { return oscLevel; }
}
