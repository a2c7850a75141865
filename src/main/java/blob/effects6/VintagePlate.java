package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param4.ScaledParameter;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;

public final class VintagePlate extends FxBase {
    public VintagePlate(EffectModule module) {
        super(module);
    }

    public EffectType getCategory() { return EffectType.REVERB; }
    public String getName() { return "Vintage Plate"; }
    public String getSubtitle() { return "wing_fx_v-plate_sm"; }

    @Override
    public void reset() {
        addKeyedControl(ParamKeys.MIX, ((FxProcessor) this.module).mixLevel);
        // Pre-delay here is its own 0 to 250 ms label instead of the shared pre-delay preset.
        addControl("pDly", ((FxProcessor) this.module).sends[0].new Binding(new TextLabel(0, 250, 1, " ms", 0, "PRE DLY", 0)));
        // Decay spans 1 to 6 s, and index 3 is set before the binding is created.
        ScaledParameter s = new FormattedLabel(1, 6, 100, " s", 2, "DECAY", 0);
        s.selectedIndex = 3;
        addControl("decay", ((FxProcessor) this.module).sends[1].new Binding(s));
        addControl("lc", ((FxProcessor) this.module).sends[2].new Binding(new ReverbSpecs.LowCutSpec()));
        // Colour spans -20 to 20 around a centre of 0.
        addControl("color", ((FxProcessor) this.module).sends[3].new Binding(new TextLabel(-20, 20, 1, "", 0, "COLOR", 0)));
    }
}
