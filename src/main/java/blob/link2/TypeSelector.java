package blob.link2;

import blob.choices.Choices;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.equalizer3.Band;
import blob.equalizer3.ParametricBand;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.binding7.Slot;

/**
 * High cut of a preamp strip: enable, frequency and slope slots, bound by the strip. The slope
 * slot holds the step of the 6, 12, 18 and 24 dB types that getLabel offers.
 */
public final class TypeSelector extends ParametricBand.HighcutBand implements HasLabel {

    public void setFrequency(Slot<Float> frequency) {
        setFreq(frequency);
    }

    public void setSlope(Slot<Integer> slope) {
        setType(slope);
    }

    /**
     * The "HC 6" to "HC 24" type codes (11 to 14), by the slope step.
     */
    @Override
    public int getFilterType(int band, Band bandSet) {
        Integer step = type != null ? type.get() : null;
        return 11 + (step == null ? 3 : Math.max(0, Math.min(3, step)));
    }

    @Override
    public Parameter2 getLabel() {
        Option[] options = {Choices.option(11, 0), Choices.option(12, 1), Choices.option(13, 2), Choices.option(14, 3)};
        return new SteppedSlider("Slope", options);
    }
}
