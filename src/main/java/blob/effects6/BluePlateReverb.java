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
 * Plate reverb with MIX plus eleven parameters on send fields 0 through 10.
 */
public final class BluePlateReverb extends FxBase {

    private static final String NAME = "Blue Plate";
    private static final EffectType CATEGORY = EffectType.REVERB;
    private static final String SUBTITLE = "wing_fx_bplate_sm";

    public BluePlateReverb(EffectModule module) {
        super(module);
    }

    @Override
    public void reset() {
        bindTyped(ParamKeys.MIX, ((FxProcessor) super.module).mixLevel);
        FxProcessor fx = (FxProcessor)super.module;
        FieldFactory text0 = fx.sends[0];
        // Predelay, damping, low cut, high cut and diffusion take shared HallReverbFx definitions.
        // The other parameters are built here with explicit ranges.
        HallReverbFx.PredelayParam text1 = new HallReverbFx.PredelayParam();
        PropertyFactory.FloatValueBinding predelayBinding = new FloatValueBinding(text0, text1);
        bindValue("pDly", predelayBinding);
        FieldFactory text2 = fx.sends[1];
        // Size runs from 2 to 100. It is the only label here whose last argument is 50 and not 0.
        TextLabel text3 = new TextLabel(2.0f, 100.0f, 1.0f, "", 0, "Size", 50.0f);
        PropertyFactory.FloatValueBinding binding2 = new FloatValueBinding(text2, text3);
        bindValue("size", binding2);
        FieldFactory decayField = fx.sends[2];
        // Decay runs from 0.2 to 5 s with index 2. The index is set before the binding is created,
        // as in the other reverbs.
        ScaledParameter decayLabel = new FormattedLabel(0.2f, 5.0f, 100.0f, " s", 2, "Decay", 0.0f);
        decayLabel.selectedIndex = 2;
        PropertyFactory.FloatValueBinding decayBinding = new FloatValueBinding(decayField, decayLabel);
        bindValue("decay", decayBinding);
        FieldFactory text5 = fx.sends[3];
        FormattedLabel text6 = new FormattedLabel(0.5f, 2.0f, 50.0f, "", 2, "Bass mult", 0.0f);
        PropertyFactory.FloatValueBinding bassMultBinding = new FloatValueBinding(text5, text6);
        bindValue("bassMult", bassMultBinding);
        FieldFactory text7 = fx.sends[4];
        HallReverbFx.DampingParam text8 = new HallReverbFx.DampingParam();
        PropertyFactory.FloatValueBinding dampingBinding = new FloatValueBinding(text7, text8);
        bindValue("damping", dampingBinding);
        FieldFactory text9 = fx.sends[5];
        HallReverbFx.LoCutParam text10 = new HallReverbFx.LoCutParam();
        PropertyFactory.FloatValueBinding lowCutBinding = new FloatValueBinding(text9, text10);
        bindValue("lc", lowCutBinding);
        FieldFactory text11 = fx.sends[6];
        HallReverbFx.HiCutParam text12 = new HallReverbFx.HiCutParam();
        PropertyFactory.FloatValueBinding highCutBinding = new FloatValueBinding(text11, text12);
        bindValue("hi", highCutBinding);
        FieldFactory text13 = fx.sends[7];
        // The crossover runs from 20 to 500 Hz.
        FormattedLabel text14 = new FormattedLabel(20.0f, 500.0f, 50.0f, " Hz", 0, "X-Over", 0.0f);
        PropertyFactory.FloatValueBinding binding13 = new FloatValueBinding(text13, text14);
        bindValue("xOver", binding13);
        FieldFactory text15 = fx.sends[8];
        // Mod depth starts at 1 and mod speed starts at 0.
        TextLabel text16 = new TextLabel(1.0f, 50.0f, 1.0f, "", 0, "Mod depth", 0.0f);
        PropertyFactory.FloatValueBinding binding15 = new FloatValueBinding(text15, text16);
        bindValue("modDepth", binding15);
        FieldFactory text17 = fx.sends[9];
        TextLabel text18 = new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Mod speed", 0.0f);
        PropertyFactory.FloatValueBinding binding17 = new FloatValueBinding(text17, text18);
        bindValue("modSpeed", binding17);
        FieldFactory text19 = fx.sends[10];
        HallReverbFx.DiffusionParam text20 = new HallReverbFx.DiffusionParam();
        PropertyFactory.FloatValueBinding diffusionBinding = new FloatValueBinding(text19, text20);
        bindValue("diff", diffusionBinding);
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
