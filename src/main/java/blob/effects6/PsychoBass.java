/*
 * Defines a bass enhancer with four controls on send slots 0 to 3: intensity, bass gain, crossover
 * frequency and a solo toggle. Reset registers each under a string key. Unlike the reverbs in this
 * package, it binds no mix level.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.bindings3.FieldFactory;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class PsychoBass extends FxBase {
    private static final String NAME = "Psycho Bass";
    private static final EffectType CATEGORY = EffectType.MISC;
    private static final String SUBTITLE = "wing_fx_p-bass_sm";

    public PsychoBass(EffectModule module) {
        super(module);
    }

    @Override
    public void reset() {
        FxProcessor fx = (FxProcessor) super.module;
        FieldFactory sliders = fx.sends[0];
        // Intensity spans -24 to +6 dB in half-dB steps, shown with one decimal.
        TextLabel params = new TextLabel(-24.0f, 6.0f, 0.5f, " dB", 1, "Intensity", 0.0f);
        PropertyFactory.FloatValueBinding binding =
            new FloatValueBinding(sliders, params);
        bindValue("intensity", binding);
        FieldFactory sliders2 = fx.sends[1];
        // Bass gain spans -60 to 0 dB, with the same half-dB step and one decimal.
        TextLabel params2 = new TextLabel(-60.0f, 0.0f, 0.5f, " dB", 1, "Bass Gain", 0.0f);
        PropertyFactory.FloatValueBinding binding2 =
            new FloatValueBinding(sliders2, params2);
        bindValue("bassGain", binding2);
        FieldFactory sliders3 = fx.sends[2];
        // Crossover spans 32 to 200 Hz in a FormattedLabel. It is bound under "xOFreq", not the
        // "xOver" key used by Blue Plate.
        FormattedLabel params3 = new FormattedLabel(32.0f, 200.0f, 50.0f, " Hz", 0, "X-Over", 0.0f);
        PropertyFactory.FloatValueBinding binding3 =
            new FloatValueBinding(sliders3, params3);
        bindValue("xOFreq", binding3);
        FieldFactory sliders4 = fx.sends[3];
        // Solo is an on/off toggle that send 3 creates directly from 1 and its title.
        Slot<Boolean> toggle = sliders4.createToggle(1, "Solo");
        bindValue("solo", toggle);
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
