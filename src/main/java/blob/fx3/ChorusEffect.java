/*
 * Binds the chorus controls of an EffectPage in reset. Each slot first gets a codec in its
 * sidechain field, then a parameter built on that slot is registered under a short key with
 * bindValue. Integer-coded slots carry depth, voices, waveform and diff, and long-coded slots
 * carry speed and the lo-cut frequency.
 */
package blob.fx3;

import blob.binding.EffectType;
import blob.codecs.Codecs;
import blob.binding4.PropertyFactory;
import blob.binding4.PropertyFactory;
import blob.effects15.EffectPage;
import blob.effects.EffectUtils;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dynamics5.IntegerRange;

public final class ChorusEffect extends EffectBase {

    public ChorusEffect(EffectPage module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.MODULATION;
    }

    @Override
    public final void reset() {
        EffectPage m = module;
        EffectUtils integerConverter = Codecs.integerCodec;
        // Slots are bound out of numeric order (207, 208, 211, 206, 209, 210), so the key string,
        // not the slot number or binding order, names each control.
        m.slots[207].sidechain = integerConverter;
        bindValue("depth", m.slots[207].createRangedParam("Depth", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
        m.slots[208].sidechain = integerConverter;
        bindValue("voices", m.slots[208].createRangedParam("Voices", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));

        m.slots[211].sidechain = Codecs.longCodec;
        bindValue("lc", new PropertyFactory.FloatValueBinding(m.slots[211], new IntegerRange(20.0f, 20000.0f, "Lo-Cut")));

        m.slots[206].sidechain = Codecs.longCodec;
        bindValue("speed", m.slots[206].createRangedParam("Speed", 0.05f, 16.0f, 50.0f, true, " Hz", 2, 0.0f, 0));

        m.slots[209].sidechain = integerConverter;
        // Four waveform choices, each built with both numeric arguments equal to its index, 0 to
        // 3.
        Option[] waveforms = {new Option("Triangle", 0, 0), new Option("Sine", 1, 1), new Option("Step Tri", 2, 2), new Option("Random", 3, 3)};
        bindValue("waveform", new PropertyFactory.IntValueBinding(m.slots[209], new SteppedSlider("Waveform", waveforms)));

        m.slots[210].sidechain = integerConverter;
        bindValue("diff", m.slots[210].createRangedParam("Diff", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
    }

    @Override
    public final String getName() {
        return "Chorus";
    }
}
