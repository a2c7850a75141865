/*
 * A two-tap delay. reset first binds the shared time, time factor and feedback controls at slots
 * 176 to 178. It then binds two taps, each with tap position, level and pan, at slots 179 to 184,
 * and a Digital or Tape type selector at slot 185.
 */
package blob.fx3;

import blob.codecs.Codecs;
import blob.binding4.PropertyFactory;
import blob.effects15.EffectPage;
import blob.effects.EffectUtils;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class TwoDelay extends DelayEffect {

    public TwoDelay(EffectPage module) {
        super(module);
    }

    @Override
    public final void reset() {
        // Base 176 makes the inherited controls end at slot 178, just before the first tap slot at
        // 179.
        addDelayControls(176);

        EffectPage m = module;
        EffectUtils integerConverter = Codecs.integerCodec;
        m.slots[179].sidechain = integerConverter;
        // Each tap takes three consecutive slots: tap 1 uses 179 to 181 and tap 2 uses 182 to 184.
        bindValue("tap1", m.slots[179].createRangedParam("Tap 1", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.0f, 0));
        m.slots[180].sidechain = integerConverter;
        bindValue("level1", m.slots[180].createRangedParam("Level 1", 0.0f, 100.0f, 1.0f, false, "", 0, 0.0f, 0));
        m.slots[181].sidechain = integerConverter;
        bindValue("pan1", m.slots[181].createRangedParam("Pan 1", -99.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));

        m.slots[182].sidechain = integerConverter;
        bindValue("tap2", m.slots[182].createRangedParam("Tap 2", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.0f, 0));
        m.slots[183].sidechain = integerConverter;
        bindValue("level2", m.slots[183].createRangedParam("Level 2", 0.0f, 100.0f, 1.0f, false, "", 0, 0.0f, 0));
        m.slots[184].sidechain = integerConverter;
        bindValue("pan2", m.slots[184].createRangedParam("Pan 2", -99.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));

        m.slots[185].sidechain = integerConverter;
        // Two type options, each built with both numeric arguments equal to its index, 0 or 1.
        Option[] types = {new Option("Digital", 0, 0), new Option("Tape", 1, 1)};
        bindValue("type", new PropertyFactory.IntValueBinding(m.slots[185], new SteppedSlider("Type", types)));
    }

    @Override
    public final String getName() {
        return "Two Delay";
    }
}
