/*
 * A TextLabel whose step list comes from ParamOption.buildFractionSteps applied to itself; the
 * constructor forwards all seven arguments to TextLabel unchanged.
 */
package blob.dynamics4;

import blob.param4.ParamOption;
import blob.param.curve.TextLabel;

public final class BipolarGainParam extends TextLabel {
	@Override public final ParamOption[] buildSteps() {
		return ParamOption.buildFractionSteps(this);
	}

	public BipolarGainParam(float min, float max, float lower, String suffix, int digits, String name, float def) {
		super(min, max, lower, suffix, digits, name, def);
	}
}
