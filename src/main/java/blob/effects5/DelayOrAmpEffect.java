/*
 * Describes either a delay + chamber unit (variant 0, category DELAY) or a guitar amp (any other
 * variant, category GUITAR), chosen by the variant fixed at construction. Every getter uses the
 * same switch: default returns the amp answer, and case 0 breaks to the delay + chamber answer.
 * reset casts the module to EqBandBase and binds nine bandParams slots for the amp, or twelve for
 * delay + chamber. The delay + chamber layout reuses the shared delay block in slots 0 to 5, then
 * adds the chamber controls and a final mix.
 */
package blob.effects5;

import blob.ak.ChoiceLabels;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class DelayOrAmpEffect
extends FxBase {
    // 0 selects the delay + chamber unit, any other value the guitar amp
    public final int variant;

    /**
     * Stores any int. Zero selects delay + chamber, and every other value selects the amp.
     */
    public DelayOrAmpEffect(int variant, EffectModule effectModule) {
        super(effectModule);
        this.variant = variant;
    }

    @Override
    public final EffectType getCategory() {
        switch (variant) {
            default: {
                return EffectType.GUITAR;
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
                return "xm32_fx_55";
            }
            case 0: {
                break;
            }
        }
        return "xm32_fx_5";
    }

    @Override
    public final void reset() {
        EqBandBase bandContainer;
        // The amp branch returns early. Case 0 is an empty label at the end, so variant 0
        // continues after the switch.
        switch (variant) {
            default: {
                bandContainer = (EqBandBase) this.module;
                // Slots 0 to 7 all use createLevelParam with only the label changing, so these
                // eight controls share one scale. Slot 8 is the Cabinet toggle.
                bindValue("preamp", bandContainer.bandParams[0].createLevelParam("Preamp"));
                bindValue("buzz", bandContainer.bandParams[1].createLevelParam("Buzz"));
                bindValue("punch", bandContainer.bandParams[2].createLevelParam("Punch"));
                bindValue("crunch", bandContainer.bandParams[3].createLevelParam("Crunch"));
                bindValue("drive", bandContainer.bandParams[4].createLevelParam("Drive"));
                bindValue("level", bandContainer.bandParams[5].createLevelParam("Level"));
                bindValue("low", bandContainer.bandParams[6].createLevelParam("Low"));
                bindValue("high", bandContainer.bandParams[7].createLevelParam("High"));
                bindValue("cabinet", bandContainer.bandParams[8].createToggle(1, "Cabinet"));
                return;
            }
            case 0: 
        }
        bandContainer = (EqBandBase) this.module;

        bindValue("t", bandContainer.bandParams[0].createRangedParam("Time", 1.0f, 3000.0f, 1.0f, false, " ms", 0, 0.0f, 3));
        bindValue("pattern", bandContainer.bandParams[1].createSelectEffect("Pattern", ChoiceLabels.noteValues, 0));
        bindValue("feedHicut", bandContainer.bandParams[2].createRangedParam("Feed HiCut", 1.0f, 20.0f, 50.0f, true, " kHz", 2, 0.0f, 0));
        bindValue("fbk", bandContainer.bandParams[3].percentParam(2.0f, "Feedback"));
        bindValue("xfeed", bandContainer.bandParams[4].percentParam(2.0f, "XFeed"));
        bindValue("bal", bandContainer.bandParams[5].createRangedParam("Balance", -100.0f, 100.0f, 5.0f, false, " %", 0, 0.0f, 0));

        // The chamber starts at slot 6: Pre Delay 0 to 200 ms, Decay 0.1 to 5 s, Size 2 to 100 and
        // Damping 1 to 20 kHz.
        bindValue("pDly", bandContainer.bandParams[6].createRangedParam("Pre Delay", 0.0f, 200.0f, 2.0f, false, " ms", 0, 0.0f, 0));
        bindValue("decay", bandContainer.bandParams[7].createRangedParam("Decay", 0.1f, 5.0f, 50.0f, true, " s", 2, 0.0f, 1));
        bindValue("size", bandContainer.bandParams[8].createRangedParam("Size", 2.0f, 100.0f, 2.0f, false, "", 2, 0.0f, 0));
        bindValue("damping", bandContainer.bandParams[9].createRangedParam("Damping", 1.0f, 20.0f, 50.0f, true, " kHz", 2, 0.0f, 0));
        // This low cut is bound under the key setlowcut, not lc as in the pitch shifter, so
        // lookups by key must use this name.
        bindValue("setlowcut", bandContainer.bandParams[10].loCut("Lo Cut"));
        bindValue("mix", bandContainer.bandParams[11].percentParam(2.0f, "Mix"));
    }

    @Override
    public final String getName() {
        switch (variant) {
            default: {
                return "Stereo Guitar Amp";
            }
            case 0: {
                break;
            }
        }
        return "Delay + Chamber";
    }
}
