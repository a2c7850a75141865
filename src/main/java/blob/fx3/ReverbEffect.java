/*
 * A reverb effect whose variant picks one of two slot layouts. Variant 0 is Ambience, which binds
 * seven controls at slots 127 to 133. Any other value is Spring, which binds three controls at
 * slots 143 to 145. Both report the REVERB category. Frequency controls use long-coded slots with
 * an IntegerRange wrapped in a FloatValueBinding, and the rest are integer-coded ranged
 * parameters.
 */
package blob.fx3;

import blob.binding.EffectType;
import blob.codecs.Codecs;
import blob.binding4.PropertyFactory;
import blob.effects15.EffectPage;
import blob.effects.EffectUtils;
import blob.dynamics5.IntegerRange;

public final class ReverbEffect extends EffectBase {

    /**
     * Only 0 is distinguished, so every other value selects Spring in getCategory, reset and
     * getName alike.
     */
    public final int variant;

    public ReverbEffect(EffectPage module, int variant) {
        super(module);
        this.variant = variant;
    }

    @Override
    public final EffectType getCategory() {
        switch (variant) {
            case 0:
                return EffectType.REVERB;

            default:
                return EffectType.REVERB;
        }
    }

    @Override
    public final void reset() {
        EffectPage m;
        EffectUtils integerConverter;
        switch (variant) {
            case 0:
                m = module;
                integerConverter = Codecs.integerCodec;
                m.slots[127].sidechain = integerConverter;
                bindValue("pDly", m.slots[127].createRangedParam("Pre Dly", 0.0f, 100.0f, 1.0f, false, " ms", 0, 0.0f, 0));

                m.slots[128].sidechain = integerConverter;
                bindValue("size", m.slots[128].createRangedParam("Size", 4.0f, 16.0f, 1.0f, false, "m", 0, 0.0f, 0));

                m.slots[130].sidechain = integerConverter;
                bindValue("shape", m.slots[130].createRangedParam("Shape", 1.0f, 64.0f, 1.0f, false, "", 0, 0.0f, 0));

                m.slots[131].sidechain = integerConverter;
                bindValue("spread", m.slots[131].createRangedParam("Spread", 1.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));

                m.slots[132].sidechain = Codecs.longCodec;
                // RT HC and High Cut share the range 1000 to 20000 but live in separate slots, 132
                // and 133.
                bindValue("rtHc", new PropertyFactory.FloatValueBinding(m.slots[132], new IntegerRange(1000.0f, 20000.0f, "RT HC")));

                m.slots[133].sidechain = Codecs.longCodec;
                bindValue("hi", new PropertyFactory.FloatValueBinding(m.slots[133], new IntegerRange(1000.0f, 20000.0f, "High Cut")));

                // Diff sits at slot 129, between size and shape, although it is bound last; its
                // key identifies it, not the binding order.
                m.slots[129].sidechain = integerConverter;
                bindValue("diff", m.slots[129].createRangedParam("Diff", 1.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
                break;

            default:
                m = module;
                integerConverter = Codecs.integerCodec;
                m.slots[143].sidechain = integerConverter;
                bindValue("pDly", m.slots[143].createRangedParam("Pre Dly", 0.0f, 100.0f, 1.0f, false, " ms", 0, 0.0f, 0));

                m.slots[144].sidechain = integerConverter;
                // Spring stores its decay time under the key size, the same key Ambience uses for
                // room size. A reader of size therefore sees different units per variant: " ms"
                // here and "m" for Ambience.
                bindValue("size", m.slots[144].createRangedParam("Decay", 900.0f, 3780.0f, 60.0f, false, " ms", 0, 0.0f, 0));

                m.slots[145].sidechain = integerConverter;
                bindValue("boing", m.slots[145].createRangedParam("Boing", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
                break;
        }
    }

    @Override
    public final String getName() {
        switch (variant) {
            case 0:
                return "Ambience";

            default:
                return "Spring";
        }
    }
}
