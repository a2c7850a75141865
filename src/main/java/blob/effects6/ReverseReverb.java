/*
 * Defines a reverse reverb. Reset binds the processor mix level under MIX, then sends 0 to 7 in
 * order under string keys. Predelay, diffusion, low cut and high frequency reuse HallReverbFx
 * parameter types, and the high-frequency one gets a custom title. Rise, decay, spread and high
 * gain get explicit ranges here.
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
import blob.binding4.PropertyFactory.FloatValueBinding;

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
        FieldFactory predelayField = fx.sends[0];
        // This is the same shared predelay type that Blue Plate and V-ROOM use on their send 0.
        HallReverbFx.PredelayParam predelayLabel = new HallReverbFx.PredelayParam();
        PropertyFactory.FloatValueBinding predelayBinding = new FloatValueBinding(predelayField, predelayLabel);
        bindValue("pDly", predelayBinding);
        FieldFactory riseField = fx.sends[1];
        // Rise spans 0 to 50 in whole steps.
        TextLabel riseLabel = new TextLabel(0.0f, 50.0f, 1.0f, "", 0, "Rise", 0.0f);
        PropertyFactory.FloatValueBinding riseBinding = new FloatValueBinding(riseField, riseLabel);
        bindValue("rise", riseBinding);
        FieldFactory decayField = fx.sends[2];
        // Decay spans 0.14 to 1.0 s with two decimals, far shorter than Blue Plate's 0.2 to 5 s.
        // selectedIndex is set to 2, as it is there.
        ScaledParameter decayLabel = new FormattedLabel(0.14f, 1.0f, 100.0f, " s", 2, "Decay", 0.0f);
        decayLabel.selectedIndex = 2;
        PropertyFactory.FloatValueBinding decayBinding = new FloatValueBinding(decayField, decayLabel);
        bindValue("decay", decayBinding);
        // Diffusion sits on send 3 here but on send 10 in Blue Plate, so each effect has its own
        // send layout.
        FieldFactory diffusionField = fx.sends[3];
        HallReverbFx.DiffusionParam diffusionLabel = new HallReverbFx.DiffusionParam();
        PropertyFactory.FloatValueBinding diffusionBinding = new FloatValueBinding(diffusionField, diffusionLabel);
        bindValue("diff", diffusionBinding);
        FieldFactory spreadField = fx.sends[4];
        TextLabel spreadLabel = new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Spread", 0.0f);
        PropertyFactory.FloatValueBinding spreadBinding = new FloatValueBinding(spreadField, spreadLabel);
        bindValue("spread", spreadBinding);
        FieldFactory lowCutField = fx.sends[5];
        HallReverbFx.LoCutParam lowCutLabel = new HallReverbFx.LoCutParam();
        PropertyFactory.FloatValueBinding lowCutBinding = new FloatValueBinding(lowCutField, lowCutLabel);
        bindValue("lc", lowCutBinding);
        FieldFactory hiFreqField = fx.sends[6];
        // Passing a title relabels the shared high-cut type as "Hi Freq", and it is bound under
        // "hiFreq" rather than "hi".
        HallReverbFx.HiCutParam hiFreqLabel = new HallReverbFx.HiCutParam("Hi Freq");
        PropertyFactory.FloatValueBinding hiFreqBinding = new FloatValueBinding(hiFreqField, hiFreqLabel);
        bindValue("hiFreq", hiFreqBinding);
        FieldFactory hiGainField = fx.sends[7];
        // High gain spans -30 to 0 dB in half-dB steps, shown with one decimal.
        TextLabel hiGainLabel = new TextLabel(-30.0f, 0.0f, 0.5f, " dB", 1, "Hi Gain", 0.0f);
        PropertyFactory.FloatValueBinding hiGainBinding = new FloatValueBinding(hiGainField, hiGainLabel);
        bindValue("hiGain", hiGainBinding);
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
