/*
 * Describes the Vintage Plate reverb, which on reset binds the processor's mix level and four send
 * slots: pre-delay on 0, decay on 1, low cut on 2 and color on 3.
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

public final class VintagePlate extends FxBase {
    public VintagePlate(EffectModule module) {
        super(module);
    }

    public EffectType getCategory() { return EffectType.REVERB; }
    public String getName() { return "Vintage Plate"; }
    public String getSubtitle() { return "wing_fx_v-plate_sm"; }

    @Override
    public void reset() {
        bindTyped(ParamKeys.MIX, ((FxProcessor) this.module).mixLevel);
        // Pre-delay uses its own TextLabel rather than the HallReverbFx predelay class that the
        // other reverbs share.
        addControl("pDly", new FloatValueBinding(((FxProcessor) this.module).sends[0], new TextLabel(0, 250, 1, " ms", 0, "PRE DLY", 0)));
        ScaledParameter s = new FormattedLabel(1, 6, 100, " s", 2, "DECAY", 0);
        s.selectedIndex = 3;
        addControl("decay", new FloatValueBinding(((FxProcessor) this.module).sends[1], s));
        // Low cut is the only shared HallReverbFx class used here.
        addControl("lc", new FloatValueBinding(((FxProcessor) this.module).sends[2], new HallReverbFx.LoCutParam()));
        addControl("color", new FloatValueBinding(((FxProcessor) this.module).sends[3], new TextLabel(-20, 20, 1, "", 0, "COLOR", 0)));
    }
}
