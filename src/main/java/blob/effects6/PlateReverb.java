/*
 * Describes the Plate Reverb effect, which on reset binds the processor's mix level and fifteen
 * send slots, 0 to 14, to controls. Pre-delay, damping, the cut filters, spread and diffusion
 * reuse parameter classes from HallReverbFx. The left and right echo and feedback pairs reuse
 * RoomReverb's classes, so changes to those shared classes alter this effect's controls too.
 * Attack is bound under a typed compressor key rather than a string id.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.param4.ScaledParameter;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.handlers.ConsoleSettingsFactory;
import blob.bindings3.FieldFactory;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;

public final class PlateReverb extends FxBase {
    public PlateReverb(EffectModule module) {
        super(module);
    }

    public EffectType getCategory() {
        return EffectType.REVERB;
    }

    public String getName() {
        return "Plate Reverb";
    }

    public String getSubtitle() {
        return "wing_fx_ambi_sm";
    }

    @Override
    public void reset() {
        bindTyped(ParamKeys.MIX, ((FxProcessor) this.module).mixLevel);
        addControl("pDly", new FloatValueBinding(((FxProcessor) this.module).sends[0], new HallReverbFx.PredelayParam()));
        addControl("size", new FloatValueBinding(((FxProcessor) this.module).sends[1], new TextLabel(4, 76, 0.5f, "m", 1, "Size", 0)));
        ScaledParameter d = new FormattedLabel(0.3f, 25f, 100f, " s", 2, "Decay", 0f);
        d.selectedIndex = 3;
        addControl("decay", new FloatValueBinding(((FxProcessor) this.module).sends[2], d));
        addControl("bassMult", new FloatValueBinding(((FxProcessor) this.module).sends[3], new FormattedLabel(0.25f, 4f, 100f, "", 0, "Bass Mult.", 0f)));
        addControl("damping", new FloatValueBinding(((FxProcessor) this.module).sends[4], new HallReverbFx.DampingParam()));
        addControl("lc", new FloatValueBinding(((FxProcessor) this.module).sends[5], new HallReverbFx.LoCutParam()));
        addControl("hi", new FloatValueBinding(((FxProcessor) this.module).sends[6], new HallReverbFx.HiCutParam()));
        // The attack slot is kept in a local because the percent parameter is built against the
        // same slot that the binding edits.
        FieldFactory attack = ((FxProcessor) this.module).sends[7];
        bindTyped(ParamKeys.CompressorKeys.ATTACK, new FloatValueBinding(attack, ConsoleSettingsFactory.createPercentParam("Attack", attack)));
        addControl("spread", new FloatValueBinding(((FxProcessor) this.module).sends[8], new HallReverbFx.SpreadParam()));
        addControl("diff", new FloatValueBinding(((FxProcessor) this.module).sends[9], new HallReverbFx.DiffusionParam()));
        addControl("spin", new FloatValueBinding(((FxProcessor) this.module).sends[10], new TextLabel(0, 100, 1, "", 0, "Spin", 0)));
        // Echo and feedback come in left/right pairs on consecutive slots: echo L on 11, echo R on
        // 12, feed L on 13 and feed R on 14. Each pair shares a parameter class and differs only
        // by its label.
        addControl("echoL", new FloatValueBinding(((FxProcessor) this.module).sends[11], new RoomReverb.EchoDelayParam("Echo L")));
        addControl("echoR", new FloatValueBinding(((FxProcessor) this.module).sends[12], new RoomReverb.EchoDelayParam("Echo R")));
        addControl("feedL", new FloatValueBinding(((FxProcessor) this.module).sends[13], new RoomReverb.FeedbackParam("Feed L")));
        addControl("feedR", new FloatValueBinding(((FxProcessor) this.module).sends[14], new RoomReverb.FeedbackParam("Feed R")));
    }
}
