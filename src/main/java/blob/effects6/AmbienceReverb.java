/*
 * Describes the Ambience reverb for the effect editor. It reports a reverb category, a display
 * name and a subtitle string. On reset it binds nine controls to the processor's send slots, plus
 * the shared mix level. Each control pairs a send slot with a parameter object that supplies its
 * label and scaling, and several of those objects come from the hall and room reverb classes.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.param4.ScaledParameter;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;

public final class AmbienceReverb extends FxBase {
    public AmbienceReverb(EffectModule module) {
        super(module);
    }

    public EffectType getCategory() {
        return EffectType.REVERB;
    }

    public String getName() {
        return "Ambience";
    }

    public String getSubtitle() {
        return "wing_fx_ambi_sm";
    }

    @Override
    public void reset() {
        // The module must be an FxProcessor, or every cast in this method throws
        // ClassCastException.
        bindTyped(ParamKeys.MIX, ((FxProcessor) module).mixLevel);
        addControl("pDly", new FloatValueBinding(((FxProcessor) module).sends[0], new HallReverbFx.PredelayParam()));
        addControl("size", new FloatValueBinding(((FxProcessor) module).sends[1], new TextLabel(2, 100, 1, "", 0, "Size", 0)));
        // The decay parameter is built and given its selected index before it is wrapped, so the
        // binding receives it already configured.
        ScaledParameter d = new FormattedLabel(0.2f, 7.3f, 100f, " s", 2, "Decay", 0f);
        d.selectedIndex = 3;
        addControl("decay", new FloatValueBinding(((FxProcessor) module).sends[2], d));
        addControl("tailGain", new FloatValueBinding(((FxProcessor) module).sends[3], new TextLabel(0, 100, 1, "", 0, "Tail Gain", 0)));
        // Damping, diffusion, mod speed and the cut filters come from the HallReverbFx presets
        // shared with the other reverbs.
        addControl("damping", new FloatValueBinding(((FxProcessor) module).sends[4], new HallReverbFx.DampingParam()));
        addControl("diff", new FloatValueBinding(((FxProcessor) module).sends[5], new HallReverbFx.DiffusionParam()));
        addControl("modSpd", new FloatValueBinding(((FxProcessor) module).sends[6], new HallReverbFx.ModSpeedParam()));
        addControl("lc", new FloatValueBinding(((FxProcessor) module).sends[7], new HallReverbFx.LoCutParam()));
        addControl("hi", new FloatValueBinding(((FxProcessor) module).sends[8], new HallReverbFx.HiCutParam()));
    }
}
