/*
 * Defines a gate/expander module over raw route fields 0 to 5, where switches and float controls
 * alternate: a switch, threshold, a switch, ratio, a switch, release. Each switch is registered
 * under its short key, and only threshold and ratio are reported as level parameters.
 */
package blob.dynamics10;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.bindings3.FieldFactory;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.util2.ListUtils;
import blob.binding7.Slot;
import java.util.List;

public final class GateExpander2 extends DynamicsBase {
    public final Slot<Boolean> hEnabled;
    public final Slot<Boolean> m2Enabled;
    public final Slot<Boolean> fEnabled;

    public GateExpander2(DynamicsPlugin module) {
        super(module, true, true, true);
        // Route 0 holds a switch here, so the threshold sits on route 1 instead of route 0 as in
        // the other modules.
        this.hEnabled = module.rawRoutes[0].wrapState(null, 1);
        addParam("h", this.hEnabled);
        FieldFactory thresholdField = module.rawRoutes[1];
        TextLabel thresholdLabel = new TextLabel(-10.0f, 20.0f, 0.5f, " dB", 1, "Thr", 1.0f);
        setThreshold(new FloatValueBinding(thresholdField, thresholdLabel));
        this.m2Enabled = module.rawRoutes[2].wrapState(null, 1);
        addParam("m2", this.m2Enabled);
        FieldFactory ratioField = module.rawRoutes[3];
        FormattedLabel ratioLabel = new FormattedLabel(1.0f, 10.0f, 50.0f, "", 1, "Ratio", 0.5f);
        setRatio(new FloatValueBinding(ratioField, ratioLabel));
        this.fEnabled = module.rawRoutes[4].wrapState(null, 1);
        addParam("f", this.fEnabled);
        FieldFactory releaseField = module.rawRoutes[5];
        FormattedLabel releaseLabel = new FormattedLabel(10.0f, 3000.0f, 130.0f, " ms", 0, "Release", 0.5f);
        setRelease(new FloatValueBinding(releaseField, releaseLabel));
    }

    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.listOfTwo(this.threshold, this.ratio);
    }
}
