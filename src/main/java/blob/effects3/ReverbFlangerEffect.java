/*
 * Represents either a reverb, for variant 0, or a flanger, for any other variant; getCategory,
 * getName and reset switch on the same field. The reverb branch binds pre-delay plus size, Type
 * and Color on slots 60 to 62. The flanger branch binds speed, depth and regeneration, plus two
 * three-way choices. Each choice pairs a SteppedSlider with three separate on/off slots gathered
 * into a ChoiceGroup, so one setting spans several slots.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.util2.ListUtils;
import blob.effects4.FxBase;
import blob.choice.ChoiceGroup;
import blob.param.curve.TextLabel;
import blob.rack.RackBase;
import blob.binding7.Slot;

public final class ReverbFlangerEffect extends FxBase {
    // Selects which of the two effects this instance represents
    public final int variant;

    public ReverbFlangerEffect(int variant, EffectModule module) {
        super(module);
        this.variant = variant;
    }

    @Override
    public final EffectType getCategory() {
        switch (this.variant) {
            case 0: {
                return EffectType.REVERB;
            }
        }
        return EffectType.MODULATION;
    }

    @Override
    public final String getName() {
        switch (this.variant) {
            case 0: {
                return "Essential Reverb";
            }
        }
        return "Flanger";
    }

    @Override
    public final void reset() {
        switch (this.variant) {
            case 0: {
                RackBase rack = (RackBase)this.module;
                this.bindValue("pDly", rack.params2[1].createRangedParam("Pre Delay", 0.0f, 100.0f, 1.0f, false, "", 0, 0.0f, 0));
                this.bindValue("size", new FloatValueBinding(rack.params2[61], new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Size", 0.0f)));
                // Each Option carries a label and two numbers, here both equal to its position,
                // from 0 for Small to 3 for XL.
                this.bindValue("t", new IntValueBinding(rack.params2[60], new SteppedSlider("Type", new Option[]{new Option("Small", 0, 0), new Option("Medium", 1, 1), new Option("Large", 2, 2), new Option("XL", 3, 3)})));
                this.bindValue("c", new IntValueBinding(rack.params2[62], new SteppedSlider("Color", new Option[]{new Option("Dark", 0, 0), new Option("Natural", 1, 1), new Option("Bright", 2, 2)})));
                break;
            }
            default: {
                RackBase rack = (RackBase)this.module;
                // Speed, Depth and Regeneration share the range 1 to 20 in 0.1 steps.
                this.bindValue("speed", rack.params2[2].createRangedParam("Speed", 1.0f, 20.0f, 0.1f, false, "", 0, 0.5f, 0));
                this.bindValue("depth", rack.params2[3].createRangedParam("Depth", 1.0f, 20.0f, 0.1f, false, "", 0, 0.5f, 0));
                this.bindValue("regen", rack.params2[5].createRangedParam("Regeneration", 1.0f, 20.0f, 0.1f, false, "", 0, 0.5f, 0));
                // Each width slot is wrapped as an unlabeled state with 1 as the second argument,
                // the same call used for the switches of voices and echo taps.
                Slot inputS = rack.params2[9].wrapState(null, 1);
                Slot outputS = rack.params2[10].wrapState(null, 1);
                Slot delayS = rack.params2[11].wrapState(null, 1);
                // The labels Mono, Mid and Wide and the slots 9, 10 and 11 are listed in the same
                // order.
                this.bindValue("w", new ChoiceGroup(new SteppedSlider("Width", Option.fromLabels(new String[]{"Mono", "Mid", "Wide"})), ListUtils.listOfThree(inputS, outputS, delayS)));
                Slot range1 = rack.params2[6].wrapState(null, 1);
                Slot range2 = rack.params2[7].wrapState(null, 1);
                Slot range3 = rack.params2[8].wrapState(null, 1);
                // Flange mode likewise lists Ambient, Mid and Extreme beside slots 6, 7 and 8.
                this.bindValue("flangeMode", new ChoiceGroup(new SteppedSlider("Flange", Option.fromLabels(new String[]{"Ambient", "Mid", "Extreme"})), ListUtils.listOfThree(range1, range2, range3)));
            }
        }
    }
}
