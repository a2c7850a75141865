/*
 * Describes either a delay + chorus unit (variant 0, category DELAY) or a stereo imager (any other
 * variant, category SPATIAL). Each getter switches on variant: default returns the imager answer,
 * and case 0 breaks to the delay + chorus answer. reset casts the module to EqBandBase and binds
 * bandParams slots in order. The imager uses seven slots. Delay + chorus uses twelve: slots 0 to 5
 * for the delay, 6 to 10 for the modulation controls and 11 for the mix.
 */
package blob.effects5;

import blob.ak.ChoiceLabels;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class DelayChorusOrImagerEffect
extends FxBase {
    // 0 selects the delay + chorus unit, any other value the stereo imager
    public final int variant;

    /**
     * Any int is accepted. Only 0 versus non-zero changes what the methods return.
     */
    public DelayChorusOrImagerEffect(int variant, EffectModule effectModule) {
        super(effectModule);
        this.variant = variant;
    }

    @Override
    public final EffectType getCategory() {
        switch (variant) {
            default: {
                return EffectType.SPATIAL;
            }
            case 0: {
                break;
            }
        }
        return EffectType.DELAY;
    }

    @Override
    public final String getSubtitle() {
        switch (variant) {
            default: {
                return "xm32_fx_52";
            }
            case 0: {
                break;
            }
        }
        return "xm32_fx_24";
    }

    @Override
    public final void reset() {
        EqBandBase bandContainer;
        // The imager returns from inside default. Case 0 is an empty trailing label, so variant 0
        // leaves the switch and binds the delay + chorus slots below.
        switch (variant) {
            default: {
                bandContainer = (EqBandBase) this.module;
                // The three pan controls share the same -100 to 100 range and arguments, so they
                // differ only in key, label and slot.
                bindValue("pan", bandContainer.bandParams[0].createRangedParam("Pan", -100.0f, 100.0f, 2.0f, false, "", 0, 0.0f, 0));
                bindValue("mPan", bandContainer.bandParams[1].createRangedParam("M Pan", -100.0f, 100.0f, 2.0f, false, "", 0, 0.0f, 0));
                bindValue("stPan", bandContainer.bandParams[2].createRangedParam("St Pan", -100.0f, 100.0f, 2.0f, false, "", 0, 0.0f, 0));
                // Shv Gain only boosts, from 0 to 12 dB. Slots 3 to 5 set the shelf gain, the
                // frequency (100 to 1000 Hz) and the Q (1 to 10).
                bindValue("shvGain", bandContainer.bandParams[3].createRangedParam("Shv Gain", 0.0f, 12.0f, 0.5f, false, " dB", 1, 0.0f, 0));
                bindValue("shvFreq", bandContainer.bandParams[4].createRangedParam("Shv Freq", 100.0f, 1000.0f, 50.0f, true, " Hz", 0, 0.0f, 0));
                bindValue("shvQ", bandContainer.bandParams[5].createRangedParam("Shv Q", 1.0f, 10.0f, 50.0f, true, "", 2, 0.0f, 0));
                bindValue("setlevel", bandContainer.bandParams[6].createGainParam("Level"));
                return;
            }
            case 0: 
        }
        bandContainer = (EqBandBase) this.module;

        // Slots 0 to 5 match the delay block of DelayFlangerOrPitchEffect and DelayOrAmpEffect
        // argument for argument, so an edit to one copy does not reach the others. Time runs from
        // 1 to 3000 ms.
        bindValue("t", bandContainer.bandParams[0].createRangedParam("Time", 1.0f, 3000.0f, 1.0f, false, " ms", 0, 0.0f, 3));
        bindValue("pattern", bandContainer.bandParams[1].createSelectEffect("Pattern", ChoiceLabels.noteValues, 0));
        bindValue("feedHicut", bandContainer.bandParams[2].createRangedParam("Feed HiCut", 1.0f, 20.0f, 50.0f, true, " kHz", 2, 0.0f, 0));
        bindValue("fbk", bandContainer.bandParams[3].percentParam(2.0f, "Feedback"));
        bindValue("xfeed", bandContainer.bandParams[4].percentParam(2.0f, "XFeed"));
        bindValue("bal", bandContainer.bandParams[5].createRangedParam("Balance", -100.0f, 100.0f, 5.0f, false, " %", 0, 0.0f, 0));

        // Speed spans 0.05 to 4 Hz and ends with argument 1, where the flanger Speed in
        // DelayFlangerOrPitchEffect passes 0. The Delay two slots on reaches 50 ms here, against
        // 20 ms there.
        bindValue("speed", bandContainer.bandParams[6].createRangedParam("Speed", 0.05f, 4.0f, 50.0f, true, " Hz", 2, 0.0f, 1));
        bindValue("depth", bandContainer.bandParams[7].percentParam(5.0f, "Depth"));
        bindValue("delay", bandContainer.bandParams[8].createRangedParam("Delay", 0.5f, 50.0f, 50.0f, true, " ms", 1, 0.0f, 0));
        bindValue("phase", bandContainer.bandParams[9].createRangedParam("Phase", 0.0f, 180.0f, 5.0f, false, "", 0, 0.0f, 0));
        bindValue("wave", bandContainer.bandParams[10].percentParam(5.0f, "Wave"));

        // Mix sits in slot 11, after both blocks, and is the only control of this variant outside
        // them.
        bindValue("mix", bandContainer.bandParams[11].percentParam(2.0f, "Mix"));
    }

    @Override
    public final String getName() {
        switch (variant) {
            default: {
                return "Stereo Imager";
            }
            case 0: {
                break;
            }
        }
        return "Delay + Chorus";
    }
}
