/*
 * TextLabel with the same constructor arguments whose step options are built by
 * ParamOption.buildFractionSteps from this instance rather than by the inherited buildSteps.
 */
package blob.dynamics8;

import blob.param.curve.TextLabel;
import blob.param4.ParamOption;

public final class GainRangeParam extends TextLabel {
    @Override
    public final ParamOption[] buildSteps() {
        return ParamOption.buildFractionSteps(this);
    }

    public GainRangeParam(float min, float max, float step, String unit, int scaleMode, String name, float defaultValue) {
        super(min, max, step, unit, scaleMode, name, defaultValue);
    }
}
