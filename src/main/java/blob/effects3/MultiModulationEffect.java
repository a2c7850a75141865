/*
 * Covers three unrelated effects chosen by the variant field: 0 is an amp and cabinet model, 1 a
 * double tracker, and any other value a tape-style echo. getCategory, getName and reset each
 * switch on the same number, so they must stay in step. reset binds each control to a params2 slot
 * of the module, cast to RackBase, with its own range, choice list or toggle.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.rack.RackBase;

public final class MultiModulationEffect extends FxBase {
    // Selects which of the three effects this instance represents
    public final int variant;

    public MultiModulationEffect(int variant, EffectModule module) {
        super(module);
        this.variant = variant;
    }

    @Override
    public final EffectType getCategory() {
        // Values other than 0 and 1 fall through to DELAY, the same values that take the echo
        // branch in reset.
        switch (this.variant) {
            case 0: {
                return EffectType.GUITAR;
            }
            case 1: {
                return EffectType.MODULATION;
            }
        }
        return EffectType.DELAY;
    }

    @Override
    public final String getName() {
        switch (this.variant) {
            case 0: {
                return "Amp+Cab Distortion";
            }
            case 1: {
                return "Double Tracker";
            }
        }
        return "Space Echo";
    }

    @Override
    public final void reset() {
        switch (this.variant) {
            case 0: {
                RackBase rack = (RackBase)this.module;
                // Amp Type offers five entries and Cabinet ten, with None first; both selectors
                // are created with 0 as the last argument.
                this.bindValue("amp", rack.params2[2].createSelectEffect("Amp Type", new String[]{"Deluxe", "VX30", "MPlex", "BDS1", "Bass VT"}, 0));
                this.bindValue("cab", rack.params2[3].createSelectEffect("Cabinet", new String[]{"None", "FDR 1x12", "FV 2x20", "VX 2x12", "Cel 1x12", "MCel 4x12", "VCel 2x12", "Bass 8x10A", "Bass 8x10B", "Bass 1x15"}, 0));
                // Gain and Output share one dB range, -40 to 10 in 0.5 steps.
                this.bindValue("gain", rack.params2[0].createDbEffect(-40.0f, 10.0f, 0.5f, 0.0f, 1, "Gain"));
                this.bindValue("thicken", rack.params2[8].createToggle(1, "Thicken"));
                this.bindValue("sub", rack.params2[4].createGainParam("Sub"));
                this.bindValue("bass", rack.params2[5].createGainParam("Bass"));
                this.bindValue("mid", rack.params2[6].createGainParam("Mid"));
                this.bindValue("treble", rack.params2[7].createGainParam("Treble"));
                this.bindValue("lvl", rack.params2[1].createDbEffect(-40.0f, 10.0f, 0.5f, 0.0f, 1, "Output"));
                break;
            }
            case 1: {
                RackBase rack = (RackBase)this.module;
                // Delay and Thickness both range from 1 to 20 in 0.1 steps; this variant uses
                // slots 1 to 4.
                this.bindValue("delay", rack.params2[3].createRangedParam("Delay", 1.0f, 20.0f, 0.1f, false, "", 0, 0.5f, 0));
                this.bindValue("thickness", rack.params2[1].createRangedParam("Thickness", 1.0f, 20.0f, 0.1f, false, "", 0, 0.5f, 0));
                this.bindValue("wide", rack.params2[2].createToggle(1, "Wide"));
                this.bindValue("quad", rack.params2[4].createToggle(1, "Quad"));
                break;
            }
            default: {
                RackBase rack = (RackBase)this.module;
                // Input and Output both span -15 to 15 in 0.1 steps with a " dB" suffix.
                this.bindValue("i", rack.params2[0].createRangedParam("Input", -15.0f, 15.0f, 0.1f, false, " dB", 1, 0.5f, 0));
                this.bindValue("n", rack.params2[7].createToggle(1, "Digital"));
                // Mode steps in whole numbers from 1 to 7, giving seven settings.
                this.bindValue("m", rack.params2[2].createRangedParam("Mode", 1.0f, 7.0f, 1.0f, false, "", 0, 0.0f, 0));
                this.bindValue("bass", rack.params2[4].createLevelParam("Bass"));
                this.bindValue("treb", rack.params2[5].createLevelParam("Treble"));
                this.bindValue("rep", rack.params2[1].createRangedParam("Rate", 0.0f, 100.0f, 1.0f, false, "", 0, 0.0f, 0));
                // Intensity runs from 0 to 32 in whole steps, unlike the 0 to 100 range of Rate.
                this.bindValue("int", rack.params2[3].createRangedParam("Intensity", 0.0f, 32.0f, 1.0f, false, "", 0, 0.0f, 0));
                this.bindValue("o", rack.params2[6].createRangedParam("Output", -15.0f, 15.0f, 0.1f, false, " dB", 1, 0.5f, 0));
            }
        }
    }
}
