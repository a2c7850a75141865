/*
 * Describes either a delay + flanger (variant 0, category DELAY) or a stereo pitch shifter (any
 * other variant, category PITCH). The accessors share one pattern: default returns the pitch
 * answer, and case 0 breaks out to the delay + flanger answer. reset casts the module to
 * EqBandBase and binds six bandParams slots for the pitch shifter or twelve for the delay +
 * flanger. The variant-0 subtitle string is the same one DelayOrAmpEffect and PlateReverbEffect
 * return.
 */
package blob.effects5;

import blob.ak.ChoiceLabels;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class DelayFlangerOrPitchEffect
extends FxBase {
    // 0 selects the delay + flanger unit, any other value the stereo pitch shifter
    public final int variant;

    /**
     * Any int is stored. Only whether it equals 0 matters below.
     */
    public DelayFlangerOrPitchEffect(int variant, EffectModule effectModule) {
        super(effectModule);
        this.variant = variant;
    }

    @Override
    public final EffectType getCategory() {
        switch (variant) {
            default: {
                return EffectType.PITCH;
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
                return "xm32_fx_59";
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
        // Default returns after the pitch bindings. Case 0 is an empty last label, so variant 0
        // falls out of the switch into the delay + flanger bindings.
        switch (variant) {
            default: {
                bandContainer = (EqBandBase) this.module;

                // Pitch is split into Semi (-12 to 12) and Cents (-50 to 50) in separate slots.
                // For example, a shift of one octave up plus a quarter tone needs Semi 12 and
                // Cents 50 set independently.
                bindValue("semi", bandContainer.bandParams[0].createRangedParam("Semi", -12.0f, 12.0f, 1.0f, false, "", 0, 0.0f, 0));
                bindValue("cents", bandContainer.bandParams[1].createRangedParam("Cents", -50.0f, 50.0f, 1.0f, false, "", 0, 0.0f, 0));
                bindValue("delay", bandContainer.bandParams[2].createRangedParam("Delay", 1.0f, 500.0f, 50.0f, true, " ms", 1, 0.0f, 0));
                // Lo Cut comes from the shared loCut helper, whereas HiCut gives its own range of
                // 2 to 20 kHz.
                bindValue("lc", bandContainer.bandParams[3].loCut("Lo Cut"));
                bindValue("hi", bandContainer.bandParams[4].createRangedParam("HiCut", 2.0f, 20.0f, 50.0f, true, " kHz", 1, 0.0f, 0));
                bindValue("mix", bandContainer.bandParams[5].percentParam(2.0f, "Mix"));
                return;
            }
            case 0: 
        }
        bandContainer = (EqBandBase) this.module;

        // Slots 0 to 5 repeat the delay block of the other delay combinations exactly, Time
        // included at 1 to 3000 ms.
        bindValue("t", bandContainer.bandParams[0].createRangedParam("Time", 1.0f, 3000.0f, 1.0f, false, " ms", 0, 0.0f, 3));
        bindValue("pattern", bandContainer.bandParams[1].createSelectEffect("Pattern", ChoiceLabels.noteValues, 0));
        bindValue("feedHicut", bandContainer.bandParams[2].createRangedParam("Feed HiCut", 1.0f, 20.0f, 50.0f, true, " kHz", 2, 0.0f, 0));
        bindValue("fbk", bandContainer.bandParams[3].percentParam(2.0f, "Feedback"));
        bindValue("xfeed", bandContainer.bandParams[4].percentParam(2.0f, "XFeed"));
        bindValue("bal", bandContainer.bandParams[5].createRangedParam("Balance", -100.0f, 100.0f, 5.0f, false, " %", 0, 0.0f, 0));

        bindValue("speed", bandContainer.bandParams[6].createRangedParam("Speed", 0.05f, 4.0f, 50.0f, true, " Hz", 2, 0.0f, 0));
        bindValue("depth", bandContainer.bandParams[7].percentParam(5.0f, "Depth"));
        // The flanger Delay tops out at 20 ms. Feed runs from -90 to 90, so it can take negative
        // values. Feed sits in slot 10, where DelayChorusOrImagerEffect puts Wave.
        bindValue("delay", bandContainer.bandParams[8].createRangedParam("Delay", 0.5f, 20.0f, 50.0f, true, " ms", 1, 0.0f, 0));
        bindValue("phase", bandContainer.bandParams[9].createRangedParam("Phase", 0.0f, 180.0f, 5.0f, false, "", 0, 0.0f, 0));
        bindValue("feed", bandContainer.bandParams[10].createRangedParam("Feed", -90.0f, 90.0f, 5.0f, false, "", 0, 0.0f, 0));

        bindValue("mix", bandContainer.bandParams[11].percentParam(2.0f, "Mix"));
    }

    @Override
    public final String getName() {
        switch (variant) {
            default: {
                return "Stereo Pitch";
            }
            case 0: {
                break;
            }
        }
        return "Delay + Flanger";
    }
}
