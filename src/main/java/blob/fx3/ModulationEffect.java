/*
 * A modulation effect whose variant number picks one of two control layouts. Variant 0 builds a
 * flanger with pre-delay, depth, regen, speed, waveform and phase at slots 213 to 218. Any other
 * value builds a tremolo through addModulationControls at slot 226. getCategory returns MODULATION
 * for every variant, and VibratoEffect reuses addModulationControls with its own base slot.
 */
package blob.fx3;

import blob.binding.EffectType;
import blob.codecs.Codecs;
import blob.binding4.PropertyFactory;
import blob.effects15.EffectPage;
import blob.effects.EffectUtils;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public class ModulationEffect extends EffectBase {

    /**
     * This is set once in the constructor. Only 0 is told apart, so any other number, including a
     * negative one, behaves as the tremolo in reset and getName.
     */
    public final int variant;

    public ModulationEffect(EffectPage module, int variant) {
        super(module);
        this.variant = variant;
    }

    @Override
    public final EffectType getCategory() {
        switch (variant) {
            case 0:
                return EffectType.MODULATION;

            default:
                return EffectType.MODULATION;
        }
    }

    @Override
    public void reset() {
        EffectPage m;
        EffectUtils integerConverter;
        switch (variant) {
            case 0:
                m = module;
                m.slots[217].sidechain = Codecs.longCodec;
                bindValue("pDly", m.slots[217].createRangedParam("Pre delay", 0.0f, 20.0f, 0.05f, false, " ms", 2, 0.0f, 0));

                // The chained assignment stores the integer codec both in slot 214 and in the
                // local, which the later integer-coded slots in this case reuse.
                m.slots[214].sidechain = integerConverter = Codecs.integerCodec;
                bindValue("depth", m.slots[214].createRangedParam("Depth", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));

                m.slots[215].sidechain = integerConverter;
                // Regen is the only signed control in this layout, running from -99 to 99.
                bindValue("regen", m.slots[215].createRangedParam("Regen", -99.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));

                m.slots[213].sidechain = Codecs.longCodec;
                bindValue("speed", m.slots[213].createRangedParam("Speed", 0.05f, 16.0f, 50.0f, true, " Hz", 2, 0.0f, 0));

                m.slots[216].sidechain = integerConverter;
                Option[] waveforms = {new Option("Triangle", 0, 0), new Option("Sine", 1, 1), new Option("Step Tri", 2, 2), new Option("Random", 3, 3)};
                bindValue("waveform", new PropertyFactory.IntValueBinding(m.slots[216], new SteppedSlider("Waveform", waveforms)));

                m.slots[218].sidechain = integerConverter;
                bindValue("phase", m.slots[218].createRangedParam("Phase", 0.0f, 180.0f, 1.0f, false, "Deg", 0, 0.0f, 0));
                break;

            default:
                addModulationControls(226);
                break;
        }
    }

    /**
     * Binds speed, depth, phase and waveform at offset through offset+3. It uses the same keys as
     * the flanger, so code that reads speed, depth, phase or waveform works with either layout.
     */
    public void addModulationControls(int offset) {
        EffectPage m = module;
        m.slots[offset].sidechain = Codecs.longCodec;
        bindValue("speed", m.slots[offset].createRangedParam("Speed", 0.05f, 16.0f, 50.0f, true, " Hz", 2, 0.0f, 0));
        m.slots[offset + 1].sidechain = Codecs.integerCodec;
        bindValue("depth", m.slots[offset + 1].createRangedParam("Depth", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
        m.slots[offset + 2].sidechain = Codecs.integerCodec;
        bindValue("phase", m.slots[offset + 2].createRangedParam("Phase", 0.0f, 180.0f, 1.0f, false, "Deg", 0, 0.0f, 0));
        m.slots[offset + 3].sidechain = Codecs.integerCodec;
        Option[] waveforms = {new Option("Triangle", 0, 0), new Option("Sine", 1, 1), new Option("Step Tri", 2, 2), new Option("Random", 3, 3)};
        bindValue("waveform", new PropertyFactory.IntValueBinding(m.slots[offset + 3], new SteppedSlider("Waveform", waveforms)));
    }

    @Override
    public String getName() {
        // Uses the same variant test as reset, so within this class the returned name always
        // matches the controls that were bound.
        switch (variant) {
            case 0:
                return "Flanger";

            default:
                return "Tremolo";
        }
    }
}
