/*
 * Declares a vocal plate reverb in the REVERB category. Its reset binds pre-delay to slot 1, size
 * to slot 59 and a three-step color to slot 60 of the module cast to RackBase.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.effects4.FxBase;
import blob.param.curve.TextLabel;
import blob.rack.RackBase;

public final class VocalPlateReverbEffect extends FxBase {

    public VocalPlateReverbEffect(EffectModule module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final String getName() {
        return "Essential Vocal Plate";
    }

    @Override
    public final void reset() {
        RackBase rack = (RackBase)this.module;
        this.bindValue("pDly", rack.params2[1].createRangedParam("Pre Delay", 0.0f, 100.0f, 1.0f, false, "", 0, 0.0f, 0));
        this.bindValue("size", new FloatValueBinding(rack.params2[59], new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Size", 0.0f)));
        // The Color values 0, 1 and 2 stand for Dark, Natural and Bright, the same set the other
        // essential reverbs use.
        this.bindValue("c", new IntValueBinding(rack.params2[60], new SteppedSlider("Color", new Option[]{new Option("Dark", 0, 0), new Option("Natural", 1, 1), new Option("Bright", 2, 2)})));
    }
}
