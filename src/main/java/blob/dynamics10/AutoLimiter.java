/*
 * Defines a limiter-style dynamics module whose controls sit on the plugin's first eight raw route
 * fields. The constructor wraps each field in a labelled binding, a ratio table or an on/off slot
 * and registers it under a short key, so the plugin's rawRoutes must already hold at least eight
 * fields when it runs. Only threshold and ratio are reported as level parameters.
 */
package blob.dynamics10;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.bindings3.FieldFactory;
import blob.routing.ModuleFactory;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.util2.ListUtils;
import blob.binding7.Slot;
import java.util.List;

public final class AutoLimiter extends DynamicsBase {
    public final Slot<Boolean> autoFastEnabled;
    public final Slot<Boolean> antiLogEnabled;
    public final Slot<Boolean> grLimitOnEnabled;
    public final FloatValueBinding grLimitParam;

    public AutoLimiter(DynamicsPlugin module) {
        super(module, true, true, true);
        FieldFactory thresholdField = module.rawRoutes[0];
        TextLabel level = new TextLabel(-50.0f, 0.0f, 0.5f, " dB", 1, "Thr", 1.0f);
        setThreshold(new FloatValueBinding(thresholdField, level));
        // Ratio is chosen from a fixed table of twelve entries, and RatioList snaps any value to
        // the nearest entry, so a ratio of 2.4 lands on 2.0 at index 3.
        RatioList ratioLabel = new RatioList(new float[]{1.2f, 1.3f, 1.6f, 2.0f, 3.0f, 5.0f, 10.0f, -0.3f, -1.0f, -2.0f, -3.0f, -4.0f}, "", 1, "Ratio", 0.5f);
        FieldFactory ratioField = module.rawRoutes[1];
        setRatio(new FloatValueBinding(ratioField, ratioLabel));
        FieldFactory attackField = module.rawRoutes[2];
        FormattedLabel attackLabel = new FormattedLabel(0.4f, 150.0f, 65.0f, " ms", 1, "Attack", 0.5f);
        setAttack(new FloatValueBinding(attackField, attackLabel));
        FieldFactory releaseField = module.rawRoutes[3];
        FormattedLabel releaseLabel = new FormattedLabel(5.0f, 1200.0f, 65.0f, " ms", 1, "Release", 0.5f);
        setRelease(new FloatValueBinding(releaseField, releaseLabel));
        // The three switches on routes 4 to 6 are exposed as boolean slots, each under its own
        // key.
        this.autoFastEnabled = module.rawRoutes[4].wrapState(null, 1);
        addParam("autoFast", this.autoFastEnabled);
        this.antiLogEnabled = module.rawRoutes[5].wrapState(null, 1);
        addParam("antiLog", this.antiLogEnabled);
        this.grLimitOnEnabled = module.rawRoutes[6].wrapState(null, 1);
        addParam("grLimitOn", this.grLimitOnEnabled);
        FieldFactory grLimitField = module.rawRoutes[7];
        // The gain-reduction limit passes the same field as both halves of the pair.
        this.grLimitParam = ModuleFactory.wrapPair(grLimitField, grLimitField, new TextLabel(-21.0f, 0.0f, 0.5f, " dB", 1, "Gr limit", 1.0f));
        addParam("grLimit", this.grLimitParam);
    }

    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.listOfTwo(this.threshold, this.ratio);
    }
}
