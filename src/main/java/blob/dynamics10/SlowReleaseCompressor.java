/*
 * Defines a minimal compressor module with a threshold on raw route 0 and a slow-release switch on
 * route 1. It supplies a ControlHelpers instance as its processor mapping and reports only the
 * threshold as a level parameter.
 */
package blob.dynamics10;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.console5.ControlHelpers;
import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;
import blob.bindings3.FieldFactory;
import blob.param.curve.FloatMapper;
import blob.param.curve.TextLabel;
import blob.util2.ListUtils;
import blob.binding7.Slot;
import java.util.List;

public final class SlowReleaseCompressor extends EqChannelBase<EqChannelModel> {
    public final Slot<Boolean> slowReleaseEnabled;

    public SlowReleaseCompressor(DynamicsPlugin plugin) {
        // Uses the same display flags as GateProcessor and MultibandCompressor rather than those
        // of DynamicsBase.
        super(plugin, false, true, false);
        FieldFactory thresholdField = plugin.rawRoutes[0];
        TextLabel thresholdLabel = new TextLabel(-80.0f, 0.0f, 0.5f, " dB", 1, "Thr", 1.0f);
        setThreshold(new FloatValueBinding(thresholdField, thresholdLabel));
        this.slowReleaseEnabled = plugin.rawRoutes[1].wrapState(null, 1);
        addParam("slowRelease", this.slowReleaseEnabled);
    }

    @Override
    public final FloatMapper createProcessor() {
        return new ControlHelpers();
    }

    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.newArrayList(new Slot[]{threshold});
    }
}
