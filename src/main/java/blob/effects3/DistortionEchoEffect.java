/*
 * One class serves three effects, chosen by a fixed variant number: 0 is a saturator, 1 is an echo
 * delay, and any other value is a chorus. getCategory, getName and reset each switch on the same
 * number, so a new variant needs a matching case in all three. reset casts the module to RackBase
 * and binds named keys to slots of its params2 array, each with its own label and range.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.param.curve.TextLabel;
import blob.rack.RackBase;

public final class DistortionEchoEffect
extends FxBase {
    // Selects which of the three effects this instance represents
    public final int variant;

    public DistortionEchoEffect(int variant, EffectModule module) {
        super(module);
        this.variant = variant;
    }

    @Override
    public final EffectType getCategory() {
        // Any variant other than 0 or 1, negatives included, falls through to MODULATION, the same
        // values that take the chorus branch in reset.
        switch (this.variant) {
            case 0: {
                return EffectType.DISTORTION;
            }
            case 1: {
                return EffectType.REVERB;
            }
        }
        return EffectType.MODULATION;
    }

    @Override
    public final String getName() {
        switch (this.variant) {
            case 0: {
                return "Essential Saturator";
            }
            case 1: {
                return "Echo Delay";
            }
        }
        return "Symph Chorus";
    }

    @Override
    public final void reset() {
        switch (this.variant) {
            case 0: {
                // The cast assumes the module is a RackBase; any other module type throws
                // ClassCastException here.
                RackBase rack = (RackBase)this.module;
                // Drive builds its binding directly from a TextLabel spanning 0 to 100 in steps of
                // 1 instead of using a factory method on the slot.
                this.bindValue("drive", new FloatValueBinding(rack.params2[10], new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Drive", 0.0f)));
                this.bindValue("bias", rack.params2[3].createToggle(1, "Bias"));
                this.bindValue("tilt", rack.params2[4].createGainParam("Tilt"));
                break;
            }
            case 1: {
                RackBase rack = (RackBase)this.module;
                this.bindValue("size", rack.params2[1].createRangedParam("Rate", 0.0f, 100.0f, 0.1f, false, "", 0, 0.5f, 0));
                // Intensity runs from 1 to 21 in 0.1 steps, while size runs from 0 to 100.
                this.bindValue("intensity", rack.params2[3].createRangedParam("Intensity", 1.0f, 21.0f, 0.1f, false, "", 0, 0.5f, 0));
                this.bindValue("treble", rack.params2[5].createRangedParam("Treble", 0.0f, 10.0f, 0.1f, false, "", 1, 0.5f, 0));
                // Slot order differs from key order here: treble reads slot 5 and bass reads slot
                // 4.
                this.bindValue("bass", rack.params2[4].createRangedParam("Bass", 0.0f, 10.0f, 0.1f, false, "", 1, 0.5f, 0));
                break;
            }
            default: {
                RackBase rack = (RackBase)this.module;
                PropertyFactory.FloatValueBinding freq = rack.params2[2].createGainParam("Frequency");
                // Frequency is bound under the typed ParamKeys.FREQ key, while depth keeps a plain
                // string key.
                this.bindTyped(ParamKeys.FREQ, freq);
                this.bindValue("depth", rack.params2[3].createGainParam("Depth"));
            }
        }
    }
}
