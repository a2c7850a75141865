/*
 * Defines a gate module over raw route fields 0 to 5: threshold, hysteresis, range, release and
 * two switches. Range is bound under the compressor RANGE key and also serves as the bass slot.
 * The module supplies GateCurve as its processor mapping and reports four float controls as level
 * parameters.
 */
package blob.dynamics10;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;
import blob.bindings3.FieldFactory;
import blob.dynamics2.ParamKeys;
import blob.routing.ModuleFactory;
import blob.param.curve.FloatMapper;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.param.DelayParam;
import blob.util2.ListUtils;
import blob.binding7.Slot;
import java.util.List;

public class GateProcessor extends EqChannelBase<EqChannelModel> {
    public final FloatValueBinding hysteresis;
    public final FloatValueBinding rangeParam;
    public final Slot<Boolean> fast;
    public final Slot<Boolean> minus40Threshold;

    /**
     * Maps a value onto a falling line in three segments: slope -15 down to -12, which is reached
     * at 0.8, then slope -16.8 down to -25, then slope -28. For example, 0.5 gives -7.5, 1.0 gives
     * -15.36 and 2.0 gives -36.8125.
     */
    public static final class GateCurve implements FloatMapper {
        // piecewise linear mapping with three slopes
        @Override
        public final float mapValue(float guide) {
            float prev = -15.0f * guide;
            if (prev >= -12.0f) {
                return prev;
            }
            float prev2 = ((guide - 0.8f) * -16.8f) - 12.0f;
            // The second segment is used while its result stays at or above -25, which holds up to
            // about 1.574.
            return prev2 >= -25.0f ? prev2 : ((guide - 1.578125f) * -28.0f) - 25.0f;
        }
    }

    public GateProcessor(EqChannelModel eq) {
        // Unlike the DynamicsBase modules, this passes false for the first and last display flags.
        super(eq, false, true, false);
        FieldFactory thresholdField = eq.rawRoutes[0];
        TextLabel levelThreshold = new TextLabel(-40.0f, 0.0f, 0.5f, " dB", 1, "Thr", 1.0f);
        setThreshold(new FloatValueBinding(thresholdField, levelThreshold));
        FieldFactory hysteresisField = eq.rawRoutes[1];
        DelayParam hysteresisParam = new DelayParam(0.0f, 25.0f, 0.5f);
        this.hysteresis = new FloatValueBinding(hysteresisField, hysteresisParam);
        addParam("hysteresis", this.hysteresis);
        FieldFactory rangeField = eq.rawRoutes[2];
        this.rangeParam = ModuleFactory.wrapPair(rangeField, rangeField, new TextLabel(0.0f, 60.0f, 0.5f, " dB", 1, "Range", 0.5f));
        bindTyped(((ParamKeys.CompressorKeys) null).RANGE, this.rangeParam);
        FieldFactory releaseField = eq.rawRoutes[3];
        FormattedLabel releaseTime = new FormattedLabel(100.0f, 3000.0f, 130.0f, " ms", 0, "Release", 0.5f);
        setRelease(new FloatValueBinding(releaseField, releaseTime));
        this.fast = eq.rawRoutes[4].wrapState(null, 1);
        addParam("fast", this.fast);
        this.minus40Threshold = eq.rawRoutes[5].wrapState(null, 1);
        addParam("minus40Thr", this.minus40Threshold);
    }

    @Override
    public final Slot<Float> getBass() {
        return this.rangeParam;
    }

    @Override
    public FloatMapper createProcessor() {
        return new GateCurve();
    }

    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.listOfFour(this.threshold, this.rangeParam, this.hysteresis, this.release);
    }
}
