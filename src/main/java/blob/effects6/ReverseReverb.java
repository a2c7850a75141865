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
import blob.binding4.PropertyFactory.FloatValueBinding;

/**
 * Reverse reverb with MIX plus eight parameters on send fields 0 through 7.
 */
public final class ReverseReverb extends FxBase {
    private static final EffectType CATEGORY = EffectType.REVERB;
    private static final String NAME = "Reverse Reverb";
    private static final String SUBTITLE = "wing_fx_reverse_sm";

    public ReverseReverb(EffectModule module) {
        super(module);
    }

    @Override
    public void reset() {
        bindTyped(ParamKeys.MIX, ((FxProcessor) super.module).mixLevel);
        FxProcessor fx = (FxProcessor)super.module;
        FieldFactory text0 = fx.sends[0];
        HallReverbFx.PredelayParam text1 = new HallReverbFx.PredelayParam();
        PropertyFactory.FloatValueBinding predelayBinding = new FloatValueBinding(text0, text1);
        bindValue("pDly", predelayBinding);
        FieldFactory text2 = fx.sends[1];
        // Rise runs from 0 to 50.
        TextLabel text3 = new TextLabel(0.0f, 50.0f, 1.0f, "", 0, "Rise", 0.0f);
        PropertyFactory.FloatValueBinding binding2 = new FloatValueBinding(text2, text3);
        bindValue("rise", binding2);
        FieldFactory decayField = fx.sends[2];
        // Decay has the shortest range of these reverbs, 0.14 to 1 s, with index 2.
        ScaledParameter decayLabel = new FormattedLabel(0.14f, 1.0f, 100.0f, " s", 2, "Decay", 0.0f);
        decayLabel.selectedIndex = 2;
        PropertyFactory.FloatValueBinding decayBinding = new FloatValueBinding(decayField, decayLabel);
        bindValue("decay", decayBinding);
        FieldFactory text5 = fx.sends[3];
        HallReverbFx.DiffusionParam text6 = new HallReverbFx.DiffusionParam();
        PropertyFactory.FloatValueBinding binding5 = new FloatValueBinding(text5, text6);
        bindValue("diff", binding5);
        FieldFactory text7 = fx.sends[4];
        TextLabel text8 = new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Spread", 0.0f);
        PropertyFactory.FloatValueBinding binding7 = new FloatValueBinding(text7, text8);
        bindValue("spread", binding7);
        FieldFactory text9 = fx.sends[5];
        HallReverbFx.LoCutParam text10 = new HallReverbFx.LoCutParam();
        PropertyFactory.FloatValueBinding binding9 = new FloatValueBinding(text9, text10);
        bindValue("lc", binding9);
        FieldFactory text11 = fx.sends[6];
        // The high-cut spec is titled "Hi Freq" and registered as "hiFreq", not under the "hi"
        // name the other reverbs use.
        HallReverbFx.HiCutParam text12 = new HallReverbFx.HiCutParam("Hi Freq");
        PropertyFactory.FloatValueBinding binding11 = new FloatValueBinding(text11, text12);
        bindValue("hiFreq", binding11);
        FieldFactory text13 = fx.sends[7];
        // Hi gain only cuts, running from -30 to 0 dB with one decimal.
        TextLabel text14 = new TextLabel(-30.0f, 0.0f, 0.5f, " dB", 1, "Hi Gain", 0.0f);
        PropertyFactory.FloatValueBinding binding13 = new FloatValueBinding(text13, text14);
        bindValue("hiGain", binding13);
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
