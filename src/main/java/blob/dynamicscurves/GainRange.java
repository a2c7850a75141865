package blob.dynamicscurves;

import blob.param4.ParamOption;
import blob.param4.Parameter2;
import blob.format.PrecisionParam;

/**
 * A PrecisionParam whose steps come from ParamOption.buildFractionSteps over this parameter.
 */
public final class GainRange extends PrecisionParam {
    @Override
    public final ParamOption[] buildSteps() {
        return ParamOption.buildFractionSteps(this);
    }

    public GainRange(int i, Parameter2 a2) {
        super(i, a2);
    }
}
