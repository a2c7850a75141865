/*
 * Sets up an effect's controls on a rack. reset takes the sidechain from the rack's first
 * parameter and binds four keyed values (reduction, time, frequency and filter type) to entries of
 * the rack's params2 array.
 */
package blob.effects8;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.dynamics2.ParamKeys;
import blob.effects17.DeEsser;
import blob.levels.FrequencyParam;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param2.EffectFactory;
import blob.rack.RackBase;

public final class EffectControls extends DeEsser {

    public EffectControls(EffectModule controller) {
        super(controller);
    }

    @Override
    public final void reset() {
        // The module must be a RackBase; any other type makes this cast throw ClassCastException
        // before anything is bound.
        RackBase rack = (RackBase) this.module;
        this.sidechain = rack.getParam(0);

        // Each key is tied to a fixed params2 index: 0 for reduc, 2 for t, 1 for the frequency and
        // 9 for flt.
        bindValue("reduc", rack.params2[0].createRangedParam(
                "Reduction", 0.0f, 40.0f, 1.0f, false, "", 0, 0.0f, 0));
        bindValue("t", rack.params2[2].createGainParam("Time"));

        EffectFactory freqProp = rack.params2[1];
        // FrequencyParam keeps the frequency control between 3000 and 8000.
        FloatValueBinding binding = new FloatValueBinding(
                freqProp,
                new FrequencyParam(3000.0f, 8000.0f));
        bindTyped(ParamKeys.FREQ, binding);

        EffectFactory fltProp = rack.params2[9];
        // The three options pair each label with the matching numbers 0, 1 and 2.
        SteppedSlider slider = new SteppedSlider("Filter",
                new Option[]{new Option("Classic", 0, 0), new Option("Shelf", 1, 1), new Option("Band Pass",
                        2,2)});
        bindValue("flt", new IntValueBinding(fltProp,  slider));
    }
}
