/*
 * Declares a room reverb in the REVERB category. Its reset binds three controls to the module's
 * params2 slots: pre-delay on slot 1, size on slot 61 and a five-step type on slot 60.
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

public final class RoomReverbEffect extends FxBase {

    public RoomReverbEffect(EffectModule module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final String getName() {
        return "Essential Room";
    }

    @Override
    public final void reset() {
        RackBase rack = (RackBase)this.module;
        // Pre Delay runs from 0 to 100 in whole steps with no unit suffix.
        this.bindValue("pDly", rack.params2[1].createRangedParam("Pre Delay", 0.0f, 100.0f, 1.0f, false, "", 0, 0.0f, 0));
        this.bindValue("size", new FloatValueBinding(rack.params2[61], new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Size", 0.0f)));
        // The five room types carry the values 0 to 4 in list order.
        this.bindValue("t", new IntValueBinding(rack.params2[60], new SteppedSlider("Type", new Option[]{new Option("Ambient", 0, 0), new Option("Echo", 1, 1), new Option("Dark", 2, 2), new Option("Bright", 3, 3), new Option("Club", 4, 4)})));
    }
}
