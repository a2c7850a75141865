/*
 * Phaser (variant 0) and tremolo (any other variant). Both bind rate, depth and waveform at
 * positions 0 to 2. The static getWaveformOptions supplies the waveform list also used by the
 * flanger, chorus and mod-delay effects.
 */
package blob.effect3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.TextLabel;

public final class PhaserTremoloEffect extends FxBase {
    public final int variant;

    public PhaserTremoloEffect(int variant, EffectModule fxSet) {
        super(fxSet);
        this.variant = variant;
    }

    /**
     * Each call builds a new SteppedSlider, so no caller shares an instance.
     */
    public static SteppedSlider getWaveformOptions() {
        Option[] options = new Option[]{new Option("Sine", 0, 0), new Option("Square", 1, 1), new Option("Triangle", 2, 2), new Option("Saw", 3, 3), new Option("Reverse Saw", 4, 4)};
        SteppedSlider steppedSlider = new SteppedSlider("Waveform", options);
        return steppedSlider;
    }

    @Override
    public final EffectType getCategory() {
        switch (this.variant) {
            case 0:
                return EffectType.MODULATION;
        }

        return EffectType.MODULATION;
    }

    @Override
    public final void reset() {
        // The phaser binds seven positions (0 to 6). The tremolo below binds four, so position 3
        // is notch frequency for one and width for the other.
        switch (this.variant) {
            case 0: {
                EffectSet fxSet = (EffectSet)this.module;
                this.bindValue("rate", fxSet.params5[0].createRangedParam("Rate", 0.02f, 10.0f, 0.05f, false, " Hz", 1, 0.0f, 0));
                this.bindValue("depth", fxSet.params5[1].createScaledItem(1.0f, 10.0f, 0.5f, 0.0f, 0.1f, 1, "Depth", ""));
                this.bindValue("waveform", fxSet.params5[2].bindInteger(PhaserTremoloEffect.getWaveformOptions()));
                // Notch range is 500 to 2000 Hz, narrower than the 500 to 20000 Hz HF damping
                // range.
                this.bindValue("notchFreq", fxSet.params5[3].bindInfo(new blob.dynamics8.FrequencyParam(500.0f, 2000.0f, 100.0f, "Notch Freq")));
                this.bindValue("order", fxSet.params5[4].bindInteger(new TextLabel(2.0f, 12.0f, 1.0f, "Order")));
                this.bindValue("fbk", fxSet.params5[5].createScaledItem(-100.0f, 100.0f, 1.0f, 0.5f, -1.0f, 0, "Feedback", " %"));
                this.bindValue("w", fxSet.params5[6].createRangedParam("Width", 0.0f, 0.7f, 0.1f, false, "", 0, 0.0f, 0));
                return;
            }
        }
        // Reached for any variant other than 0.
        EffectSet fxSet = (EffectSet)this.module;
        this.bindValue("rate", fxSet.params5[0].createRangedParam("Rate", 0.02f, 10.0f, 0.05f, false, " Hz", 1, 0.0f, 0));
        this.bindValue("depth", fxSet.params5[1].createScaledItem(1.0f, 10.0f, 0.5f, 0.0f, 0.1f, 1, "Depth", ""));
        this.bindValue("waveform", fxSet.params5[2].bindInteger(PhaserTremoloEffect.getWaveformOptions()));
        this.bindValue("w", fxSet.params5[3].createRangedParam("Width", 0.0f, 0.7f, 0.1f, false, "", 0, 0.0f, 0));
    }

    @Override
    public final String getName() {
        // Variant 0 is named Phaser; every other value is Tremolo.
        switch (this.variant) {
            case 0:
                return "Phaser";
        }

        return "Tremolo";
    }

}
