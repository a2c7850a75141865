/*
 * Describes the BBD Delay effect, binding the processor's mix level, a time control on send slot 0
 * and a feedback control on slot 1.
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
import blob.param.curve.TextLabel;

public final class BbdDelay extends FxBase {
    public BbdDelay(EffectModule module) {
        super(module);
    }

    public EffectType getCategory() { return EffectType.DELAY; }
    public String getName() { return "BBD Delay"; }
    public String getSubtitle() { return "wing_fx_bbd-dl_sm"; }

    @Override
    public void reset() {
        bindTyped(ParamKeys.MIX, ((FxProcessor) this.module).mixLevel);
        // The time parameter gets its selected index before it is wrapped in a binding.
        ScaledParameter t = new TextLabel(0, 100, 0.1f, " ms", 1, "Time", 0);
        t.selectedIndex = 3;
        addControl("t", new FloatValueBinding(((FxProcessor) this.module).sends[0], t));
        FieldFactory feed = ((FxProcessor) this.module).sends[1];
        // Feed uses the shared percent parameter factory, built against the same slot it edits.
        addControl("feed", new FloatValueBinding(feed, ConsoleSettingsFactory.createPercentParam("Feed", feed)));
    }
}
