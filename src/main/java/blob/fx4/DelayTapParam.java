/*
 * Stepped tap-time parameter labelled "Tap Time". Normalizing first converts through
 * CoreUtils.calculateDelayMs with 4, and denormalizing passes the curve's result through
 * ParamFactory.applyGain with 8, so each direction adds its own conversion.
 */
package blob.fx4;

import blob.channel.ParamFactory;
import blob.a3.CoreUtils;
import blob.param.curve.SteppedCurve;

public final class DelayTapParam extends SteppedCurve {
	@Override
	public final String getUnit() {
		return "Tap Time";
	}

	@Override
	public final float toNormalized(float value) {
		return normalize(CoreUtils.calculateDelayMs(value, 4));
	}

	@Override
	public final float fromNormalized(float value) {
		return ParamFactory.applyGain(denormalize(value), 8);
	}

	@Override
	public final int getOptionIndex() {
		return 3;
	}

	public DelayTapParam(float minTime, float maxTime, float step, int offset, String postfix) {
		super(minTime, maxTime, step, offset, postfix);
	}
}
