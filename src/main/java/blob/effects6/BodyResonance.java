/*
 * Defines a single-control spatial effect. Its reset binds send slot 0 to a whole-step "Body"
 * value from 0 to 100 under the key "body". The getters return fixed name, category and subtitle
 * constants.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.bindings3.FieldFactory;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class BodyResonance extends FxBase {
    private static final EffectType CATEGORY = EffectType.SPATIAL;
    private static final String NAME = "Bodyrez";
    private static final String SUBTITLE = "wing_fx_body_sm";

    public BodyResonance(EffectModule module) {
        super(module);
    }

    @Override
    public void reset() {
        // The one binding this effect creates is registered under this key.
        String name = "body";
        FxProcessor fx = (FxProcessor) super.module;
        FieldFactory slot = fx.sends[0];
        // The range runs 0 to 100 in steps of 1, with no unit and zero decimals.
        TextLabel label = new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Body", 0.0f);
        PropertyFactory.FloatValueBinding binding = new FloatValueBinding(slot, label);
        bindValue(name, binding);
    }

    @Override
    public EffectType getCategory() {
        return CATEGORY;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getSubtitle() {
        return SUBTITLE;
    }
}
