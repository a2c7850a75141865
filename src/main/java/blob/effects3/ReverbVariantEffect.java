/*
 * Represents three effects selected by variant: 0 is a plate reverb, 1 a simplified reverb, and
 * any other value a chorus. getCategory returns REVERB for both 0 and 1 and MODULATION otherwise,
 * and getName and reset switch on the same values. reset binds controls to params2 slots of the
 * module cast to RackBase: variant 0 uses slots 1 and 58 to 60, and variant 1 uses slots 8 and 9.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.param.curve.TextLabel;
import blob.rack.RackBase;

public final class ReverbVariantEffect
extends FxBase {
    // Selects which of the three effects this instance represents
    public final int variant;

    public ReverbVariantEffect(int variant, EffectModule module) {
        super(module);
        this.variant = variant;
    }

    @Override
    public final EffectType getCategory() {
        // Variants 0 and 1 share REVERB, so the category alone cannot tell them apart; getName
        // can.
        switch (this.variant) {
            case 0: {
                return EffectType.REVERB;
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
                return "Essential Plate";
            }
            case 1: {
                return "easy Verb";
            }
        }
        return "Symphonic chorus";
    }

    @Override
    public final void reset() {
        switch (this.variant) {
            case 0: {
                RackBase rack = (RackBase)this.module;
                this.bindValue("pDly", rack.params2[1].createRangedParam("Pre Delay", 0.0f, 100.0f, 1.0f, false, "", 0, 0.0f, 0));
                this.bindValue("size", new FloatValueBinding(rack.params2[59], new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Size", 0.0f)));
                // Type has two stepped options, Percussive at 0 and Sustained at 1.
                this.bindValue("t", new IntValueBinding(rack.params2[58], new SteppedSlider("Type", new Option[]{new Option("Percussive", 0, 0), new Option("Sustained", 1, 1)})));
                this.bindValue("c", new IntValueBinding(rack.params2[60], new SteppedSlider("Color", new Option[]{new Option("Dark", 0, 0), new Option("Natural", 1, 1), new Option("Bright", 2, 2)})));
                break;
            }
            case 1: {
                RackBase rack = (RackBase)this.module;
                // This TextLabel uses a four-argument constructor: a range of 0 to 20 in steps of
                // 1 with the label ReverbSize, unlike the 0 to 100 sizes in the other reverbs.
                this.bindValue("size", new FloatValueBinding(rack.params2[8], new TextLabel(0.0f, 20.0f, 1.0f, "ReverbSize")));
                // Option.fromLabels builds the ten options from plain labels instead of giving
                // numbers to each Option.
                this.bindValue("type", new IntValueBinding(rack.params2[9], new SteppedSlider("Type", Option.fromLabels(new String[]{"Vocal Classic", "Vocal Echo", "Vocal Intimate", "String Slap", "Percussion", "Drum Room", "String", "Brass", "Woodwind", "Piano"}))));
                break;
            }
            default: {
                RackBase rack = (RackBase)this.module;
                // Apart from the label Freq, this chorus branch binds the same slots and keys as
                // the default branch of DistortionEchoEffect.
                PropertyFactory.FloatValueBinding freq = rack.params2[2].createGainParam("Freq");
                this.bindTyped(ParamKeys.FREQ, freq);
                this.bindValue("depth", rack.params2[3].createGainParam("Depth"));
            }
        }
    }
}
