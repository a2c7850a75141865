/*
 * Describes a rhythm delay. reset casts the module to EqBandBase and binds fifteen parameters to
 * bandParams slots 0 to 14. Three factor/gain pairs, A, B and C, each take a ratio select from
 * ChoiceLabels.ratios and a percentage gain. Category, subtitle and name are constants.
 */
package blob.effects5;

import blob.ak.ChoiceLabels;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class RhythmDelayEffect
extends FxBase {

    public RhythmDelayEffect(EffectModule effectModule) {
        super(effectModule);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.DELAY;
    }

    @Override
    public final String getSubtitle() {
        return "xm32_fx_12";
    }

    @Override
    public final void reset() {
        EqBandBase bandContainer = (EqBandBase) module;
        // Time spans 1 to 3000 ms, the same range the delay + chorus, delay + flanger and delay +
        // chamber variants use in slot 0.
        bindValue("t", bandContainer.bandParams[0].createRangedParam("Time", 1.0f, 3000.0f, 1.0f, false, " ms", 0, 0.0f, 3));
        bindValue("gainBase", bandContainer.bandParams[1].percentParam(2.0f, "Gain Base"));
        bindValue("fbk", bandContainer.bandParams[2].percentParam(2.0f, "Feedback"));
        bindValue("lc", bandContainer.bandParams[3].loCut("Lo Cut"));
        bindValue("hi", bandContainer.bandParams[4].hiCut("Hi-Cut"));
        // Spread runs from 0 to 6 and sits between the cut filters and the factor pairs.
        bindValue("spread", bandContainer.bandParams[5].createRangedParam("Spread", 0.0f, 6.0f, 1.0f, false, "", 0, 0.0f, 0));
        // Each pair takes two consecutive slots: A in 6 and 7, B in 8 and 9, C in 10 and 11.
        bindValue("factorA", bandContainer.bandParams[6].createSelectEffect("Factor A", ChoiceLabels.ratios, 0));
        bindValue("gainA", bandContainer.bandParams[7].percentParam(2.0f, "Gain A"));
        bindValue("factorB", bandContainer.bandParams[8].createSelectEffect("Factor B", ChoiceLabels.ratios, 0));
        bindValue("gainB", bandContainer.bandParams[9].percentParam(2.0f, "Gain B"));
        bindValue("factorC", bandContainer.bandParams[10].createSelectEffect("Factor C", ChoiceLabels.ratios, 0));
        bindValue("gainC", bandContainer.bandParams[11].percentParam(2.0f, "Gain C"));
        // The last three slots, 12 to 14, are on/off toggles.
        bindValue("crossfeed", bandContainer.bandParams[12].createToggle(1, "CrossFeed"));
        bindValue("mono", bandContainer.bandParams[13].createToggle(1, "Mono"));
        bindValue("dry", bandContainer.bandParams[14].createToggle(1, "Dry"));
    }

    @Override
    public final String getName() {
        return "Rhythm Delay";
    }
}
