/*
 * Describes one of two effects, picked by the variant number fixed at construction: variant 0 is a
 * modulation chorus and any other value is a distortion tube stage. Every accessor switches on
 * variant. The default branch returns the tube answer, and case 0 breaks out to the chorus answer
 * after the switch. reset casts the shared module to EqBandBase, which throws ClassCastException
 * for any other module type. It then binds consecutive slots of bandParams, ten for the tube and
 * seven for the chorus.
 */
package blob.effects5;

import blob.ak.ChoiceLabels;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class ChorusOrTubeEffect
extends FxBase {
    // 0 selects the Dimension-C chorus, any other value the tube stage
    public final int variant;

    /**
     * Stores variant unchanged and accepts any int. The methods below only check whether it is 0
     * or not.
     */
    public ChorusOrTubeEffect(int variant, EffectModule effectModule) {
        super(effectModule);
        this.variant = variant;
    }

    @Override
    public final EffectType getCategory() {
        // Example: variant 2 takes default and yields DISTORTION, while variant 0 breaks and
        // yields MODULATION. A negative variant also takes default.
        switch (variant) {
            default: {
                return EffectType.DISTORTION;
            }
            case 0: {
                break;
            }
        }
        return EffectType.MODULATION;
    }

    @Override
    public final String getSubtitle() {
        switch (variant) {
            default: {
                return "xm32_fx_58";
            }
            case 0: {
                break;
            }
        }
        return "xm32_fx_16";
    }

    @Override
    public final void reset() {
        EqBandBase bandContainer;
        // The tube branch returns from inside default. Case 0 is an empty label at the end, so
        // control leaves the switch and runs the chorus bindings below.
        switch (variant) {
            default: {
                bandContainer = (EqBandBase) this.module;

                bindValue("drive", bandContainer.bandParams[0].percentParam(5.0f, "Drive"));
                bindValue("evenHar", bandContainer.bandParams[1].percentParam(2.0f, "Even Har"));
                bindValue("oddHar", bandContainer.bandParams[2].percentParam(2.0f, "Odd Har"));
                bindValue("setlevel", bandContainer.bandParams[3].createGainParam("Level"));
                // Lo-Cut covers 20 to 200 Hz, while Hi-Cut is given in kHz from 4 to 20, so the
                // two ranges cannot overlap.
                bindValue("lc", bandContainer.bandParams[4].createRangedParam("Lo-Cut", 20.0f, 200.0f, 50.0f, true, " Hz", 1, 0.0f, 0));
                bindValue("hi", bandContainer.bandParams[5].createRangedParam("Hi-Cut", 4.0f, 20.0f, 50.0f, true, " kHz", 1, 0.0f, 0));
                bindValue("loGain", bandContainer.bandParams[6].createGainParam("Lo Gain"));
                bindValue("loFreq", bandContainer.bandParams[7].createRangedParam("Lo Freq", 50.0f, 400.0f, 50.0f, true, " Hz", 0, 0.0f, 0));
                bindValue("hiGain", bandContainer.bandParams[8].createGainParam("Hi Gain"));
                bindValue("hiFreq", bandContainer.bandParams[9].createRangedParam("Hi Freq", 1.0f, 10.0f, 50.0f, true, " kHz", 1, 0.0f, 0));
                return;
            }
            case 0: 
        }
        bandContainer = (EqBandBase) this.module;

        bindValue("active", bandContainer.bandParams[0].createToggle(1, "Active"));
        // Mode is the only chorus parameter bound through a typed key constant rather than a
        // string name. Its choices come from the shared channelModeLabels list.
        bindTyped(ParamKeys.MODE, bandContainer.bandParams[1].createSelectEffect("Mode", ChoiceLabels.channelModeLabels, 0));

        bindValue("dry", bandContainer.bandParams[2].createToggle(1, "Dry"));
        // The four toggles p1 to p4 take slots 3 to 6 and are labelled 1 to 4.
        bindValue("p1", bandContainer.bandParams[3].createToggle(1, "1"));
        bindValue("p2", bandContainer.bandParams[4].createToggle(1, "2"));
        bindValue("p3", bandContainer.bandParams[5].createToggle(1, "3"));
        bindValue("p4", bandContainer.bandParams[6].createToggle(1, "4"));
    }

    @Override
    public final String getName() {
        switch (variant) {
            default: {
                return "Stereo Tube Stage";
            }
            case 0: {
                break;
            }
        }
        return "Dimension-C";
    }
}
