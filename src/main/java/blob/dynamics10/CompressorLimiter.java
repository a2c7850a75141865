/*
 * Defines a compressor module with an extra limiter stage, built over raw route fields 0 to 6 of
 * the plugin. The constructor binds threshold, ratio, attack and release through the base setters.
 * It then adds the limiter threshold, the limiter release and an auto switch as named parameters.
 * The class also serves as its own value mapper and reports all six float controls as level
 * parameters.
 */
package blob.dynamics10;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.bindings3.FieldFactory;
import blob.routing.ModuleFactory;
import blob.param.curve.FloatMapper;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.util2.ListUtils;
import blob.binding7.Slot;
import java.util.List;

public final class CompressorLimiter extends DynamicsBase implements FloatMapper {
    public final FloatValueBinding limitThreshold;
    public final FloatValueBinding limitRelease;
    public final Slot<Boolean> autoEnabled;

    public CompressorLimiter(DynamicsPlugin module) {
        super(module, true, true, true);
        // the most recently built limiter is kept globally reachable
        LimiterHolder.instance = this;
        FieldFactory thresholdField = module.rawRoutes[0];
        TextLabel thresholdLabel = new TextLabel(0.0f, -60.0f, 0.5f, " dB", 1, "Thr", 1.0f);
        setThreshold(new FloatValueBinding(thresholdField, thresholdLabel));
        // Seventeen ratio steps, from 1.1 to 100, feed the slider built on route 1.
        float[] source = {1.1f, 1.2f, 1.3f, 1.5f, 1.7f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.0f, 6.0f, 8.0f, 10.0f, 20.0f, 50.0f, 100.0f};
        setRatio(module.rawRoutes[1].createSlider(source, "Ratio"));
        FieldFactory attackField = module.rawRoutes[2];
        FormattedLabel attackLabel = new FormattedLabel(0.5f, 100.0f, 65.0f, " ms", 1, "Attack", 0.5f);
        setAttack(new FloatValueBinding(attackField, attackLabel));
        FormattedLabel releaseLabel = new FormattedLabel(50.0f, 5000.0f, 130.0f, " ms", 1, "Release", 0.5f);
        FieldFactory releaseField = module.rawRoutes[3];
        setRelease(new FloatValueBinding(releaseField, releaseLabel));
        FieldFactory limitField = module.rawRoutes[4];
        this.limitThreshold = ModuleFactory.wrapPair(limitField, limitField, new TextLabel(-20.0f, 0.0f, 0.5f, " dB", 1, "Thr", 1.0f));
        addParam("limitThr", this.limitThreshold);
        FieldFactory limitReleaseField = module.rawRoutes[5];
        // The limiter release reuses the compressor's release label, so both values are scaled and
        // formatted by the same label object.
        this.limitRelease = new FloatValueBinding(limitReleaseField, releaseLabel);
        addParam("limitRel", this.limitRelease);
        this.autoEnabled = module.rawRoutes[6].wrapState(null, 1);
        addParam("auto", this.autoEnabled);
    }

    @Override
    public final float mapValue(float f) {
        return f / -10.0f;
    }

    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.newArrayList(new Slot[]{this.threshold, this.ratio, this.attack, this.release, this.limitThreshold, this.limitRelease});
    }
}
