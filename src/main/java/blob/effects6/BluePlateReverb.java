/*
 * Defines a plate reverb whose reset builds one control per processor send slot, pairing a
 * FieldFactory from fx.sends with a label that sets range, step, unit text and title. The
 * processor's mix level is bound first under the typed MIX key. Sends 0 through 10 follow in
 * order, each registered under a string key. Reset casts the module to FxProcessor, so a module of
 * any other type makes it throw ClassCastException. The category, name and subtitle getters return
 * fixed constants.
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

public final class BluePlateReverb extends FxBase {

    private static final String NAME = "Blue Plate";
    private static final EffectType CATEGORY = EffectType.REVERB;
    private static final String SUBTITLE = "wing_fx_bplate_sm";

    public BluePlateReverb(EffectModule module) {
        super(module);
    }

    @Override
    public void reset() {
        // Mix comes from the processor's own mixLevel binding, not from a send slot, so it takes
        // none of the indexes 0 to 10 used below.
        bindTyped(ParamKeys.MIX, ((FxProcessor) super.module).mixLevel);
        FxProcessor fx = (FxProcessor)super.module;
        // The send index alone decides which processor field a control drives. Indexes here run 0
        // to 10 with no gaps, so swapping two indexes swaps which field each key writes.
        FieldFactory predelayField = fx.sends[0];
        // Predelay, damping, low cut, high cut and diffusion take shared HallReverbFx definitions.
        // The other parameters are built here with explicit ranges.
        HallReverbFx.PredelayParam predelayLabel = new HallReverbFx.PredelayParam();
        PropertyFactory.FloatValueBinding predelayBinding = new FloatValueBinding(predelayField, predelayLabel);
        bindValue("pDly", predelayBinding);
        FieldFactory sizeField = fx.sends[1];
        // Size spans 2 to 100 in steps of 1, with no unit and zero decimals. The trailing argument
        // is 50, where every other label in this method passes 0.
        TextLabel sizeLabel = new TextLabel(2.0f, 100.0f, 1.0f, "", 0, "Size", 50.0f);
        PropertyFactory.FloatValueBinding sizeBinding = new FloatValueBinding(sizeField, sizeLabel);
        bindValue("size", sizeBinding);
        FieldFactory decayField = fx.sends[2];
        // Decay spans 0.2 to 5.0 s with two decimals. It is held as a ScaledParameter so that its
        // selectedIndex field can be set to 2 on the next line.
        ScaledParameter decayLabel = new FormattedLabel(0.2f, 5.0f, 100.0f, " s", 2, "Decay", 0.0f);
        decayLabel.selectedIndex = 2;
        PropertyFactory.FloatValueBinding decayBinding = new FloatValueBinding(decayField, decayLabel);
        bindValue("decay", decayBinding);
        FieldFactory bassMultField = fx.sends[3];
        // Bass mult spans 0.5 to 2.0 with two decimals and no unit text.
        FormattedLabel bassMultLabel = new FormattedLabel(0.5f, 2.0f, 50.0f, "", 2, "Bass mult", 0.0f);
        PropertyFactory.FloatValueBinding bassMultBinding = new FloatValueBinding(bassMultField, bassMultLabel);
        bindValue("bassMult", bassMultBinding);
        FieldFactory dampingField = fx.sends[4];
        HallReverbFx.DampingParam dampingLabel = new HallReverbFx.DampingParam();
        PropertyFactory.FloatValueBinding dampingBinding = new FloatValueBinding(dampingField, dampingLabel);
        bindValue("damping", dampingBinding);
        // Low cut and high cut take the shared HallReverbFx types but bind under the short keys
        // "lc" and "hi".
        FieldFactory lowCutField = fx.sends[5];
        HallReverbFx.LoCutParam lowCutLabel = new HallReverbFx.LoCutParam();
        PropertyFactory.FloatValueBinding lowCutBinding = new FloatValueBinding(lowCutField, lowCutLabel);
        bindValue("lc", lowCutBinding);
        FieldFactory highCutField = fx.sends[6];
        HallReverbFx.HiCutParam highCutLabel = new HallReverbFx.HiCutParam();
        PropertyFactory.FloatValueBinding highCutBinding = new FloatValueBinding(highCutField, highCutLabel);
        bindValue("hi", highCutBinding);
        FieldFactory xOverField = fx.sends[7];
        // Crossover spans 20 to 500 Hz, shown with zero decimals.
        FormattedLabel xOverLabel = new FormattedLabel(20.0f, 500.0f, 50.0f, " Hz", 0, "X-Over", 0.0f);
        PropertyFactory.FloatValueBinding xOverBinding = new FloatValueBinding(xOverField, xOverLabel);
        bindValue("xOver", xOverBinding);
        FieldFactory modDepthField = fx.sends[8];
        // Mod depth starts at 1, while mod speed on the next send starts at 0. Both step by 1.
        TextLabel modDepthLabel = new TextLabel(1.0f, 50.0f, 1.0f, "", 0, "Mod depth", 0.0f);
        PropertyFactory.FloatValueBinding modDepthBinding = new FloatValueBinding(modDepthField, modDepthLabel);
        bindValue("modDepth", modDepthBinding);
        FieldFactory modSpeedField = fx.sends[9];
        TextLabel modSpeedLabel = new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Mod speed", 0.0f);
        PropertyFactory.FloatValueBinding modSpeedBinding = new FloatValueBinding(modSpeedField, modSpeedLabel);
        bindValue("modSpeed", modSpeedBinding);
        FieldFactory diffusionField = fx.sends[10];
        // Diffusion is the last control and uses send 10, the highest index this effect reads.
        HallReverbFx.DiffusionParam diffusionLabel = new HallReverbFx.DiffusionParam();
        PropertyFactory.FloatValueBinding diffusionBinding = new FloatValueBinding(diffusionField, diffusionLabel);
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
