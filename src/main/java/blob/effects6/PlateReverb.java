package blob.effects6;

import blob.binding.EffectModule;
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
        // Mix is bound to the processor's mix level, so pre-delay starts at send 0.
        addKeyedControl(ParamKeys.MIX, ((FxProcessor) this.module).mixLevel);
        addControl("pDly", ((FxProcessor) this.module).sends[0].new Binding(new ReverbSpecs.PreDelaySpec()));
        // Size spans 4 to 76 m in steps of 0.5, unlike the ambience reverb's unitless 2 to 100.
        addControl("size", ((FxProcessor) this.module).sends[1].new Binding(new TextLabel(4, 76, 0.5f, "m", 1, "Size", 0)));
        // Decay spans 0.3 to 25 s. Index 3 is set before the binding is created.
        ScaledParameter d = new FormattedLabel(0.3f, 25f, 100f, " s", 2, "Decay", 0f);
        d.selectedIndex = 3;
        addControl("decay", ((FxProcessor) this.module).sends[2].new Binding(d));
        addControl("bassMult", ((FxProcessor) this.module).sends[3].new Binding(new FormattedLabel(0.25f, 4f, 100f, "", 0, "Bass Mult.", 0f)));
        addControl("damping", ((FxProcessor) this.module).sends[4].new Binding(new ReverbSpecs.DampingSpec()));
        addControl("lc", ((FxProcessor) this.module).sends[5].new Binding(new ReverbSpecs.LowCutSpec()));
        addControl("hi", ((FxProcessor) this.module).sends[6].new Binding(new ReverbSpecs.HighCutSpec()));
        FieldFactory attack = ((FxProcessor) this.module).sends[7];
        // Attack is bound under the compressor ATTACK key as a percent slider built from its own
        // send.
        addKeyedControl(ParamKeys.CompressorKeys.ATTACK, attack.new Binding(ConsoleSettingsFactory.createPercentParam("Attack", attack)));
        addControl("spread", ((FxProcessor) this.module).sends[8].new Binding(new ReverbSpecs.SpreadSpec()));
        // Diffusion uses the plate-specific preset, not the shared reverb one.
        addControl("diff", ((FxProcessor) this.module).sends[9].new Binding(new PlateSpecs.PlateDiffusionSpec()));
        addControl("spin", ((FxProcessor) this.module).sends[10].new Binding(new TextLabel(0, 100, 1, "", 0, "Spin", 0)));
        // Echo and feed come as left and right pairs on sends 11 to 14; each name goes with its
        // send.
        addControl("echoL", ((FxProcessor) this.module).sends[11].new Binding(new PlateSpecs.EchoSpec("Echo L")));
        addControl("echoR", ((FxProcessor) this.module).sends[12].new Binding(new PlateSpecs.EchoSpec("Echo R")));
        addControl("feedL", ((FxProcessor) this.module).sends[13].new Binding(new PlateSpecs.NamedControl("Feed L")));
        addControl("feedR", ((FxProcessor) this.module).sends[14].new Binding(new PlateSpecs.NamedControl("Feed R")));
    }
}
