package blob.dynamicscurves;

import blob.param4.ParamOption;
import blob.param4.Parameter2;
import blob.format.PrecisionParam;

/**
 * A PrecisionParam whose options come from ParamOption.buildFractionSteps over this parameter.
 */
public final class GainRange extends PrecisionParam {
    @Override
    public final ParamOption[] getOptions() {
        return ParamOption.buildFractionSteps(this);
    }

    public GainRange(int i, Parameter2 a2) {
        super(i, a2);
    }
}
