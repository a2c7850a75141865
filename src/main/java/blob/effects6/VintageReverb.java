/*
 * Defines a vintage reverb with the mix level plus nine send-slot controls, sends 0 to 8. Unlike
 * the other reverbs here, it builds its own 0 to 120 ms predelay label instead of
 * HallReverbFx.PredelayParam. Its high cut uses VintageReverbHiCut, which formats values through
 * SerialHelper's short-number format. Sends 7 and 8 are toggles titled OUTPUT and TRANSFORMER.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.bindings3.FieldFactory;
import blob.dynamics2.ParamKeys;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.param4.ScaledParameter;
import blob.binding4.PropertyFactory;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class VintageReverb extends FxBase {
    private static final String NAME = "Vintage Reverb";
    private static final EffectType CATEGORY = EffectType.REVERB;
    private static final String SUBTITLE = "wing_fx_v-rev_sm";


    public VintageReverb(EffectModule module) {
        super(module);
    }

    @Override
    public void reset() {
        bindTyped(ParamKeys.MIX, ((FxProcessor) super.module).mixLevel);
        FxProcessor fx = (FxProcessor) super.module;
        FieldFactory predelayField = fx.sends[0];
        // Predelay spans 0 to 120 ms in whole steps.
        TextLabel predelayLabel = new TextLabel(0.0f, 120.0f, 1.0f, " ms", 0, "Predelay", 0.0f);
        PropertyFactory.FloatValueBinding predelayBinding = new FloatValueBinding(predelayField, predelayLabel);
        bindValue("pDly", predelayBinding);
        FieldFactory decayField = fx.sends[1];
        // Decay is a TextLabel spanning 0.4 to 4.5 s in 0.05 steps, not a FormattedLabel as in the
        // other reverbs. selectedIndex is set to 3.
        ScaledParameter t = new TextLabel(0.4f, 4.5f, 0.05f, " s", 2, "Decay", 0.0f);
        t.selectedIndex = 3;
        PropertyFactory.FloatValueBinding decayBinding = new FloatValueBinding(decayField, t);
        bindValue("decay", decayBinding);
        FieldFactory loMultField = fx.sends[2];
        // Low multiplier spans 0.5 to 2.0 and high multiplier spans 0.25 to 0.67, both with two
        // decimals.
        FormattedLabel f = new FormattedLabel(0.5f, 2.0f, 50.0f, "", 2, "Lo multi", 0.0f);
        PropertyFactory.FloatValueBinding loMultBinding = new FloatValueBinding(loMultField, f);
        bindValue("loMult", loMultBinding);
        FieldFactory hiMultField = fx.sends[3];
        FormattedLabel f2 = new FormattedLabel(0.25f, 0.67f, 50.0f, "", 2, "Hi multi", 0.0f);
        PropertyFactory.FloatValueBinding hiMultBinding = new FloatValueBinding(hiMultField, f2);
        bindValue("hiMult", hiMultBinding);
        FieldFactory modSpeedField = fx.sends[4];
        // Modulate spans 0 to 100 % and is bound under "modSpd".
        TextLabel gain = new TextLabel(0.0f, 100.0f, 1.0f, " %", 0, "Modulate", 0.0f);
        PropertyFactory.FloatValueBinding modSpeedBinding = new FloatValueBinding(modSpeedField, gain);
        bindValue("modSpd", modSpeedBinding);
        FieldFactory lowCutField = fx.sends[5];
        HallReverbFx.LoCutParam spec = new HallReverbFx.LoCutParam();
        PropertyFactory.FloatValueBinding lowCutBinding = new FloatValueBinding(lowCutField, spec);
        bindValue("lc", lowCutBinding);
        FieldFactory hiCutField = fx.sends[6];
        // High cut spans 5000 to 20000 with no unit text and zero decimals. Displayed text comes
        // from VintageReverbHiCut.formatValue.
        VintageReverbHiCut filter = new VintageReverbHiCut(5000.0f, 20000.0f, 30.0f, "", 0, "Hi-Cut", 0.0f);
        PropertyFactory.FloatValueBinding highCutBinding = new FloatValueBinding(hiCutField, filter);
        bindValue("hi", highCutBinding);
        // Both toggles are created straight from their send fields with 1 and an upper-case title.
        Slot<Boolean> createToggle = fx.sends[7].createToggle(1, "OUTPUT");
        bindValue("out", createToggle);
        Slot<Boolean> createToggle2 = fx.sends[8].createToggle(1, "TRANSFORMER");
        bindValue("trans", createToggle2);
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
