package blob.link2;

import blob.choices.Choices;
import blob.channelinfo.ChannelInfo;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dispatch2.Registry;
import blob.equalizer3.Band;
import blob.equalizer3.ParametricBand;
import blob.mixerstrip.PreampStrip;
import blob.netheader.MultiFactory;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;
import blob.binding7.Slot;

/**
 * Low cut of a preamp strip, bound to the first three keys of the strip's filter feature (6):
 * enable, frequency on the given curve, and slope. The high cut (TypeSelector) takes keys 4 to 6.
 * withEnable false leaves the band without an enable slot (always on).
 */
public final class ModeSelector extends ParametricBand.LowcutBand implements HasLabel {

    public ModeSelector(PreampStrip strip, Parameter2 frequency, boolean withEnable) {
        PrefFactory prefs = strip.session.dataSource;
        ChannelInfo info = strip.processor;
        Registry registry = strip.engine;

        if (withEnable) {
            Slot<Boolean> enable = prefs.boolSlot(MultiFactory.sumIndexed(info, 6, info.base, 1), false);
            registry.put(enable);
            setEnabled(enable);
        }

        Slot<Float> freq = prefs.defaultFloatPref(MultiFactory.sumIndexed(info, 6, info.base, 2), frequency);
        registry.put(freq);
        setFreq(freq);

        Slot<Integer> slope = prefs.intSlot(MultiFactory.sumIndexed(info, 6, info.base, 3), 3, this);
        registry.put(slope);
        setType(slope);
    }

    /**
     * The "LC 6" to "LC 24" type codes (7 to 10), by the slope step.
     */
    @Override
    public int getFilterType(int band, Band bandSet) {
        Integer step = type != null ? type.get() : null;
        return 7 + (step == null ? 3 : Math.max(0, Math.min(3, step)));
    }

    @Override
    public Parameter2 getLabel() {
        Option[] options = {Choices.option(7, 0), Choices.option(8, 1), Choices.option(9, 2), Choices.option(10, 3)};
        return new SteppedSlider("Slope", options);
    }
}
