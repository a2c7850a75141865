/*
 * Stepped curve whose option steps come from ParamOption.buildFractionSteps applied to itself,
 * replacing the inherited buildSteps.
 */
package blob.mackie;

import blob.param4.ParamOption;
import blob.param.curve.SteppedCurve;

public final class StepGainParam extends SteppedCurve {
    public StepGainParam(float from, float to, float increment, String unit, int dec, String name) {
        super(from, to, increment, unit, dec, name);
    }

    @Override
    public ParamOption[] buildSteps() {
        return ParamOption.buildFractionSteps(this);
    }
}
